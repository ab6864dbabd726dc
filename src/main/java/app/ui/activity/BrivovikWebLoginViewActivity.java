/*
 * Runs a third-party OAuth login page in a WebView and turns its result into an account binding.
 * requestAccessToken takes an authorization code from outside this class and exchanges it for
 * access and refresh tokens. bindUser then binds the signed-in app user with the access token; on
 * success it stores that token and sends the refresh token on through bindTertoken. Each failure
 * loads a local failure page and the final success loads a local success page; both pages can
 * close the activity through the rsdloginjs bridge. The three in-flight requests are held in
 * disposables that onDestroy releases, and cookies for the login url are reset before loading and
 * blanked on exit.
 */
package app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.brarevo.http.entity.TertokenData;
import com.brarevo.http.entity.TertokenSRequest;
import com.brarevo.http.entity.User;

import brivovik.BrivovikConfig;

import java.util.concurrent.TimeUnit;

import rsd.brivovik.entity.BindRequest;
import rsd.ui.R;
import rsd.ui.App;

public class BrivovikWebLoginViewActivity extends BaseActivity {
    public String url;
    public String title;
    private WebView webView;
    /**
     * Both clients are built at field initialisation with this activity and are attached to the
     * view only in initWebView.
     */
    private WebViewClient webViewClient = new WebLoginClient(this);
    private WebChromeClient webChromeClient = new WebLoginChromeClient(this);
    ProgressBar progressBar;
    /**
     * Holds the code-exchange request from requestAccessToken; it is disposed and set to null in
     * onDestroy.
     */
    Disposable authDisposable;

    /**
     * Holds the bind request from bindUser; it is released in onDestroy like the other two.
     */
    Disposable bindDisposable;

    /**
     * Holds the request that sends the refresh token; it is released in onDestroy.
     */
    Disposable tertokenDisposable;

    /**
     * The url extra is required, because readIntentExtras finishes the activity without it; an
     * empty title only falls back to a default title.
     */
    public static void start(Activity context, String title, String url) {
        Intent intent = new Intent(context, BrivovikWebLoginViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * Returns false when the intent, its extras or the url are missing or empty. onCreate then
     * finishes before any layout is set. The title may stay null.
     */
    private boolean readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) return false;
        Bundle extras = intent.getExtras();
        if (extras == null) return false;

        url = extras.getString("url");
        Log.e("BrivovikWebLogin", "url = " + url);

        if (TextUtils.isEmpty(url)) return false;

        title = extras.getString("title");

        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returning before setContentView keeps initWebView from running, since it would otherwise
        // look up views and load a null url.
        if (!readIntentExtras()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_web_login);

        if (TextUtils.isEmpty(title)) {
            setTitle("网页");
        } else {
            setTitle(title);
        }

        initWebView();
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The delay is the platform zoom-controls timeout plus one second; for example, with a
            // 3000 ms timeout the view is destroyed about 4000 ms after onDestroy. interval
            // followed by take(1) emits once after that delay and so acts as a one-shot timer.
            // Hiding and emptying the view first removes it from the screen at once.
            long delayMillis = ViewConfiguration.getZoomControlsTimeout() + 1000L;
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            Observable.interval(delayMillis, delayMillis, TimeUnit.MILLISECONDS)
                    .take(1L)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(aLong -> {
                        // Runs on the main thread, as WebView requires. Exceptions from destroy are
                        // ignored because the activity has already gone.
                        try {
                            if (webView != null) {
                                webView.destroy();
                            }
                        } catch (Exception ignored) {

                        }
                    }, throwable -> {

                    });

            final CookieManager cookieManager = CookieManager.getInstance();
            if (cookieManager != null) {
                // On exit, each cookie for the login url is overwritten with an empty value, by name.
                final String cookie = cookieManager.getCookie(url);
                Log.e("BrivovikWebLogin", "has cookie = " + !TextUtils.isEmpty(cookie));
                if (!TextUtils.isEmpty(cookie)) {
                    // Example: a cookie string "a=1; b=2" splits into "a=1" and " b=2". The names
                    // are trimmed to "a" and "b", and each is set back as "a=" with an empty
                    // value.
                    for (String pair : cookie.split(";")) {
                        cookieManager.setCookie(url, pair.split("=")[0].trim() + "=", new WebLoginValueCallback(this));
                    }
                }
            }
        }

        // Disposing all three subscriptions here stops their callbacks from loading pages into the
        // WebView after the activity is destroyed.
        disposeAuthRequest();

        disposeBindRequest();

        disposeTertokenRequest();

        super.onDestroy();
    }

    /**
     * The steps run in a set order: settings, clients, cookie reset, and only then loadUrl. This
     * way the first request already uses the JavaScript settings and the reset cookie store.
     */
    private void initWebView() {
        webView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        WebSettings webSetting = webView.getSettings();
        configureWebSettings(webSetting);

        // 设置Web视图
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);

        // This must run before loadUrl, because it can wipe the stored cookies that the first
        // request would otherwise send.
        syncCookies();

        webView.loadUrl(url);
    }

    /**
     * Acts only when the login url already has cookies. It then removes every stored cookie and
     * writes back the value saved beforehand for one fixed host. The login page therefore starts
     * without the earlier session's cookies while that host keeps its own.
     */
    private void syncCookies() {
        final CookieManager cookieManager = CookieManager.getInstance();
        if (cookieManager == null) return;

        // 当前cookie
        final String cookie = cookieManager.getCookie(url);
        Log.e("BrivovikWebLogin", url + " has cookie = " + !TextUtils.isEmpty(cookie));

        if (TextUtils.isEmpty(cookie)) return;

        // Clear all cookies but keep the one of the iflyos host
        final String resetUrl = "homev2.iflyos.cn";
        // The value is read before removeAllCookies so that it can be written back after the wipe.
        final String resetCookie = cookieManager.getCookie(resetUrl);
        Log.e("BrivovikWebLogin", resetUrl + "1.has resetCookie = " + !TextUtils.isEmpty(resetCookie));

        cookieManager.removeAllCookies(i -> {
            Log.e("BrivovikWebLogin", "removeAllCookies value = " + i);
        });
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(resetUrl, resetCookie);
        // flush persists the cookie store to storage straight away rather than waiting for the
        // WebView to do it later.
        cookieManager.flush();

        final String cookie2 = cookieManager.getCookie(resetUrl);
        Log.e("BrivovikWebLogin", resetUrl + "2.has resetCookie = " + !TextUtils.isEmpty(cookie2));
    }

    private void disposeAuthRequest() {
        if (authDisposable != null && !authDisposable.isDisposed()) {
            authDisposable.dispose();
            authDisposable = null;
        }
    }

    /**
     * Sends the code as a form-encoded authorization_code grant. The request runs on the io
     * scheduler and its result is handled on the main thread, where the WebView can be touched.
     */
    final void requestAccessToken(final String code) {
        final String Content_Type = "application/x-www-form-urlencoded";
        final String redirect_uri = "http://www.baidu.com";
        final String grant_type = "authorization_code";
        final String client_id = "YOUR_CLIENT_ID";
        final String client_secret = "YOUR_CLIENT_SECRET";

        authDisposable = App.instance
                .getBrivovikApi()
                .exchangeAuthCode(Content_Type, redirect_uri, grant_type, code, client_id, client_secret)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(authBrivovikResponse -> {
                    // Both tokens are required: the access token goes to bindUser and the refresh
                    // token is carried on to bindTertoken.
                    if (!TextUtils.isEmpty(authBrivovikResponse.refresh_token) && !TextUtils.isEmpty(authBrivovikResponse.access_token)) {
                        bindUser(authBrivovikResponse.access_token, authBrivovikResponse.refresh_token);
                    } else {
                        showLoginFail();
                    }
                }, throwable -> {
                    showLoginFail();
                });
    }

    private void disposeBindRequest() {
        if (bindDisposable != null && !bindDisposable.isDisposed()) {
            bindDisposable.dispose();
            bindDisposable = null;
        }
    }

    /**
     * An interface added with addJavascriptInterface is visible only to pages loaded after the
     * call. That is why the bridge is registered before the local page loads.
     */
    final void showLoginFail() {
        // 1.注入js函数监听
        webView.addJavascriptInterface(new LoginJsBridge(), "rsdloginjs");
        // 2.网页调用
        webView.loadUrl("file:///android_asset/third/third_party_oauth_fail.html");
    }

    private void showLoginSuccess() {
        // 1.注入js函数监听
        webView.addJavascriptInterface(new LoginJsBridge(), "rsdloginjs");
        // 2.网页调用
        webView.loadUrl("file:///android_asset/third/third_party_oauth_success.html");
    }

    /**
     * Returns silently without any page or toast when no app user is signed in. Otherwise it binds
     * the user id with an authorization header built from the access token. On success it shows
     * the success page, stores the access token and forwards the refresh token. On failure it
     * shows the failure page and a toast, using the server message when one is present.
     */
    private void bindUser(String access_token, String refresh_token) {
        final User rsdUser = App.instance.getRsdUser();
        if (rsdUser == null) return;
        final int userId = rsdUser.getId();

        final String authorization = BrivovikConfig.authorizationHeader(access_token);
        final BindRequest bindRequest = new BindRequest(userId);
        bindDisposable = App.instance.getBrivovikApi()
                .bindDevice(authorization, bindRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        showLoginSuccess();
                        App.instance.setAuthCode(access_token);
                        bindTertoken(refresh_token);
                    } else {
                        showLoginFail();
                        if (TextUtils.isEmpty(response.msg)) {
                            showShortToast("绑定用户失败！");
                        } else {
                            showShortToast(response.msg);
                        }
                    }
                }, throwable -> {
                    showLoginFail();
                    showShortToast("绑定用户失败！");
                });
    }

    private void disposeTertokenRequest() {
        if (tertokenDisposable != null && !tertokenDisposable.isDisposed()) {
            tertokenDisposable.dispose();
            tertokenDisposable = null;
        }
    }

    /**
     * The parameter receives the refresh token. The token is wrapped in TertokenData, serialised
     * to JSON with Gson and sent with the app's own token. The step is skipped when no app token
     * exists, and both its success and error results are ignored.
     */
    private void bindTertoken(String code) {
        final String accessToken = App.instance.getToken();

        if (TextUtils.isEmpty(accessToken)) return;

        final String tertoken = App.instance.getGson().toJson(new TertokenData(code));
        final TertokenSRequest tertokenSRequest = new TertokenSRequest(tertoken);
        tertokenDisposable = getApiService().setTertoken(accessToken, tertokenSRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tertokenOHResponse -> {
                }, throwable -> {
                });
    }

    /**
     * JavaScript must be enabled for the login page's scripts and for the rsdloginjs bridge calls
     * from the local result pages.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void configureWebSettings(WebSettings webSettings) {
        // 设置WebView是否允许执行JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置是否支持缩放
        webSettings.setSupportZoom(true);
        // 启用内置缩放装置
        webSettings.setBuiltInZoomControls(true);
        // 大视图模式
        webSettings.setUseWideViewPort(true);
        // 页面适应手机屏幕大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // 适应屏幕，内容将自动缩放
        webSettings.setLoadWithOverviewMode(true);
    }


    /**
     * Clears the decor view's children before finishing. When there is no window, it returns
     * without calling super.finish.
     */
    @Override
    public void finish() {
        if (getWindow() == null) return;
        ViewGroup view = (ViewGroup) getWindow().getDecorView();
        view.removeAllViews();

        super.finish();
    }

    /**
     * Methods marked with JavascriptInterface run on a WebView background thread, so each one
     * posts finish to the UI thread. Success and failure both simply close the activity.
     */
    public class LoginJsBridge {
        // js登录成功回调
        @JavascriptInterface
        public void loginok() {
            runOnUiThread(() -> finish());
        }

        // js登录失败回调
        @JavascriptInterface
        public void loginfail() {
            runOnUiThread(() -> finish());
        }
    }

    /**
     * Back first walks the WebView's history. Only when there is no page to go back to does the
     * key fall through to the default handling, which leaves the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 检测是否是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK
                && webView.canGoBack()) {
            // 如果当前界面可以回退 则直接调用回退方法 由webView的返回事件来捕获回退
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
