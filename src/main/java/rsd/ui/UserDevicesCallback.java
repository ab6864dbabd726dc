package rsd.ui;

import android.util.Log;

import c.a.m;

import com.iflytek.home.sdk.callback.ResponseCallback;

import i.b_2;

import rsd.xiaofei.entity.XiaofeiDevices;

class UserDevicesCallback implements ResponseCallback {

    final App app;
    final m callback;

    UserDevicesCallback(App app, m callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public void onResponse(i.E<String> response) {
        Log.e("getUserDevices", "response = " + response.a());
        // A parse failure, or an exception thrown by either callback.a call, lands in the catch
        // and goes to callback.a(e), so the error path can follow the value path.
        try {
            final XiaofeiDevices xiaoFeiDevices = app.getGson().a(response.a(), XiaofeiDevices.class);

            callback.a(xiaoFeiDevices);
            callback.a();
        } catch (Exception e) {
            Log.e("App", "", e);
            callback.a(e);
        }

    }

    /**
     * Transport failures reach the same error call as parse failures.
     */
    @Override
    public void onFailure(b_2<String> call, Throwable t) {
        Log.e("getUserDevices", "", t);
        callback.a(t);
    }
}
