/*
 * Wraps a BaseResponse; the message is "code:msg", or "unknown" when the response is null.
 */
package app.auth.error;

import android.support.annotation.Nullable;

import com.brarevo.http.entity.BaseResponse;

public class ApiException extends Exception {

    public ApiException(@Nullable BaseResponse response) {
        super(response == null ? "unknown" : response.code + ":" + response.msg);
        mResponse = response;
    }

    public BaseResponse mResponse;
}
