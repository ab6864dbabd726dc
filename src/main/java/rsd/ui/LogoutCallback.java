/*
 * Receives the result of the SDK logout and only logs it under the tag App, for success and
 * failure alike, with the cause attached on failure.
 */
package rsd.ui;

import android.util.Log;

import com.iflytek.home.sdk.callback.IFlyHomeLogoutCallback;

class LogoutCallback implements IFlyHomeLogoutCallback {
    final App app;

    LogoutCallback(App app) {
        this.app = app;
    }

    @Override
    public void onLogoutSuccess() {
        Log.e("App", "IFlyHome.INSTANCE.logout onLogoutSuccess");
    }

    @Override
    public void onLogoutFailed(Throwable e) {
        Log.e("App", "IFlyHome.INSTANCE.logout onLogoutFailed", e);
    }
}
