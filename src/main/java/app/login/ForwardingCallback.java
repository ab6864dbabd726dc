package app.login;

import app.listener.SsoResponseCallback;

import org.json.JSONObject;

class ForwardingCallback implements SsoResponseCallback {
    final VerifyCodeLoginTask task;

    ForwardingCallback(VerifyCodeLoginTask task) {
        this.task = task;
    }

    @Override
    public void onSuccess(JSONObject result) {
    }

    @Override
    public void onFail(String error) {
    }
}
