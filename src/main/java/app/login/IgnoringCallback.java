/*
 * SSO callback built for a VerifyCodeLoginTask whose result is not acted on: both methods are
 * empty, so success and failure change nothing.
 */
package app.login;

import app.listener.SsoResponseCallback;

import org.json.JSONObject;

class IgnoringCallback implements SsoResponseCallback {
    final VerifyCodeLoginTask task;

    IgnoringCallback(VerifyCodeLoginTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(JSONObject result) {
    }

    @Override
    public void onFail(String error) {
    }
}
