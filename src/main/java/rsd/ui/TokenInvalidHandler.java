package rsd.ui;

import android.text.TextUtils;

import c.a.l;

import com.brarevo.http.entity.BaseResponse;

import j.a.d_2;

/**
 * Checks every non-empty response body for an invalid-token reply.
 */
class TokenInvalidHandler extends d_2 {
    final App app;
    TokenInvalidHandler(App app, d_2.b_2 reader) {
        super(reader);
        this.app = app;
    }

    @Override
    public void a(String url, String body) {
        // Empty bodies and bodies that parse to null are ignored.
        if (!TextUtils.isEmpty(body)) {
            final BaseResponse res = app.getGson().a(body, BaseResponse.class);
            if (res != null) {
                // The refresh is run through the scheduler; the empty error handler drops any
                // failure of it.
                if (res.tokenInValid()) {
                    // the session is refreshed with the url of the rejected request
                    l.b(url)
                            .a(c.a.a.b.b_2.a())
                            .a(requestUrl -> {
                                app.refreshSessionIfLoggedIn(requestUrl);
                            }, throwable -> {
                            });
                }
            }
        }
    }
}
