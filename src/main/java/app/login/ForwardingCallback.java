package app.login;

import app.listener.ResponseCallback2;

import org.json.JSONObject;

class ForwardingCallback implements ResponseCallback2 {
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
