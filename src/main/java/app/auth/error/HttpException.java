package app.auth.error;

import android.support.annotation.Nullable;

import retrofit2.Response;

public class HttpException extends Exception {

    /**
     * The message is "code():message()" of the response, or "unknown" when the response is null. mResponse
     * keeps the response, which may be null.
     */
    public HttpException(@Nullable Response response) {
        super(response == null ? "unknown" : response.code() + ":" + response.message());
        mResponse = response;
    }

    public Response mResponse;

}
