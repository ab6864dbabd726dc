/*
 * Acts as the launch screen: it sets up the push and home SDKs, then opens CenterActivity only
 * after a two-second delay and an automatic sign-in attempt have both ended. Each path sets its
 * own flag, timerDone or loginDone, on the main thread and then calls startCenterIfReady, so
 * whichever path ends last starts the next screen. Sign-in replays a cached login request and then
 * fetches an app token. The cache is saved again only when both steps succeed, cleared when the
 * server rejects either step, and kept on network errors.
 */
package app.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.getui.demo.DemoIntentService;
import com.getui.demo.DemoPushService;
import com.iflytek.home.sdk.IFlyHome;
import com.igexin.sdk.PushManager;
import com.brarevo.http.entity.LoginRequest;
import com.brarevo.http.entity.LoginResponse;

import app.login.LoginCache;
import app.auth.AuthUtil;

import java.util.concurrent.TimeUnit;

import rsd.ui.App;

public class FirstActivity extends BaseActivity {

    private Disposable loginDisposable;

    private Disposable tokenDisposable;

    Disposable timerDisposable;

    /**
     * Set by the timer whether it emits or errors, so a timer failure cannot block navigation.
     */
    boolean timerDone;

    /**
     * Set on every ending of the sign-in path: no cache, rejection, error or success.
     */
    private boolean loginDone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTransparentWindow();

        // init igetui sdk
        /**注册SDK*/
        PushManager.getInstance().initialize(this.getApplicationContext(), DemoPushService.class);
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);

        // Initialize the XiaoFei sdk if it is not ready yet.
        if (!IFlyHome.INSTANCE.isReady()) {
            Log.e("FirstActivity", "not Ready");
            final AuthUtil authUtil = AuthUtil.getInstance();
            authUtil.initSdk(this);
        } else {
            Log.e("FirstActivity", "isReady");
        }

        // The timer and the login run at the same time. Their start order does not matter because
        // both finish through startCenterIfReady.
        startTimer();
        loginWithCache();
    }

    private void disposeTimer() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }

    /**
     * interval followed by take(1) emits once after two seconds, so this acts as a one-shot delay.
     * Any earlier timer is disposed first.
     */
    private void startTimer() {
        disposeTimer();
        timerDisposable = Observable.interval(2L, 2L, TimeUnit.SECONDS)
                .take(1L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    disposeTimer();
                    timerDone = true;
                    startCenterIfReady();
                }, throwable -> {
                    timerDone = true;
                    startCenterIfReady();
                });
    }

    /**
     * Example: if the timer ends at 2 s and the login at 3 s, CenterActivity starts at 3 s. With
     * no cached request, loginDone is already true, so it starts at 2 s. This activity is not
     * finished here.
     */
    private void startCenterIfReady() {
        if (timerDone && loginDone) {
            final Intent intent = new Intent(this, CenterActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and the login and token requests, so none of them can sign in or start
        // CenterActivity after this screen is destroyed.
        disposeTimer();
        disposeLogin();
        disposeToken();
        super.onDestroy();
    }

    private void disposeLogin() {
        if (loginDisposable != null && !loginDisposable.isDisposed()) {
            loginDisposable.dispose();
            loginDisposable = null;
        }
    }

    private void disposeToken() {
        if (tokenDisposable != null && !tokenDisposable.isDisposed()) {
            tokenDisposable.dispose();
            tokenDisposable = null;
        }
    }

    /**
     * With no cached request, sign-in counts as done immediately. Otherwise any earlier login or
     * token request is disposed before the new login starts.
     */
    public void loginWithCache() {
        final LoginRequest request = LoginCache.loadLoginRequest(getApplicationContext());
        if (request == null) {
            loginDone = true;
            startCenterIfReady();
            return;
        }

        disposeLogin();
        disposeToken();

        loginDisposable = getAppService().login(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // On success loginDone stays false, because the sign-in is complete only when
                    // the token step ends.
                    if (response.isSuccess()) {
                        requestAppToken(request, response);
                    } else {
                        LoginCache.clearLoginRequest(getApplicationContext());
                        loginDone = true;
                        startCenterIfReady();
                    }
                }, throwable -> {
                    loginDone = true;
                    startCenterIfReady();
                });
    }

    // access token 缓存 在resp里面拿
    private void requestAppToken(final LoginRequest rsdLoginRequest,
                                 final LoginResponse rsdLoginResponse) {
        // Called from the login callback. It uses the session token from the login response to
        // fetch the app token, with the request on io and the result on the main thread.
        disposeLogin();
        disposeToken();

        tokenDisposable = getAppService().getIflyosAppToken(rsdLoginResponse.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        // The request is saved only after both steps succeed, so the next launch
                        // replays credentials the server has just accepted.
                        LoginCache.saveLoginRequest(getApplicationContext(), rsdLoginRequest);

                        // Hands the app token to the SDK. The returned code is only logged and
                        // does not affect the flow.
                        final int code = IFlyHome.INSTANCE.setCustomToken(response.app_token.access_token);
                        Log.e("iflyosLogin", "setCustomToken = " + code);

                        App.instance.onLoginSuccess(rsdLoginResponse, response.app_token.access_token);
                    } else {
                        LoginCache.clearLoginRequest(getApplicationContext());
                    }
                    // Set in both branches, so a rejected token still lets the launch screen move
                    // on.
                    loginDone = true;
                    startCenterIfReady();
                }, throwable -> {
                    loginDone = true;
                    startCenterIfReady();
                });

    }

}
