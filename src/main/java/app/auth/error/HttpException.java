package app.auth.error;

import android.support.annotation.Nullable;

import i.E;

public class HttpException extends Exception {

    /**
     * The message is "b():e()" of the response, or "unknown" when the response is null. mResponse
     * keeps the response, which may be null.
     */
    public HttpException(@Nullable E response) {
        super(response == null ? "unknown" : response.b() + ":" + response.e());
        mResponse = response;
    }

    public E mResponse;

}
