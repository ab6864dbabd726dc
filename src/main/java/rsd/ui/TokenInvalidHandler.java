package rsd.ui;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import com.brarevo.http.entity.BaseResponse;
import com.google.gson.JsonParseException;

import app.http.HttpLogger;

/**
 * Checks every non-empty response body for an invalid-token reply.
 */
class TokenInvalidHandler extends HttpLogger {
    final App app;
    TokenInvalidHandler(App app, HttpLogger.Logger reader) {
        super(reader);
        this.app = app;
    }

    @Override
    public void onResponseBody(String url, String body) {
        // Empty bodies, bodies that are not a JSON object and bodies that parse to null are ignored.
        if (!TextUtils.isEmpty(body)) {
            final BaseResponse res;
            try {
                res = app.getGson().fromJson(body, BaseResponse.class);
            } catch (JsonParseException e) {
                return;
            }
            if (res != null) {
                // The kick-out is run through the scheduler; the empty error handler drops any
                // failure of it.
                if (res.tokenInValid()) {
                    // the signed-in user is kicked out, given the url of the rejected request
                    Observable.just(url)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(requestUrl -> {
                                app.kickOutIfLoggedIn(requestUrl);
                            }, throwable -> {
                            });
                }
            }
        }
    }
}
