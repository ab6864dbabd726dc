/*
 * Shows one web page in a WebView, with the URL and title taken from the launch extras. The screen
 * closes at once when no URL is given. JavaScript, zoom controls and wide-viewport layout are
 * turned on, and a chrome client built with this activity is attached. The back key first walks
 * back through the page history. On destroy the view is hidden, and it is destroyed only after the
 * zoom controls have had time to disappear.
 */
package app.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import rsd.ui.R;

public class RsdWebViewActivity extends BaseActivity {

    /**
     * Plain start, not for a result. The URL must be non-empty or the screen finishes straight
     * away.
     */
    public static void start(Activity context, String title, String url) {
        Intent intent = new Intent(context,RsdWebViewActivity.class);

        intent.putExtra("title", title);
        intent.putExtra("url", url);

        context.startActivity(intent);
    }

    /**
     * Returns false when there is no intent, no extras, or an empty url. The title is optional and
     * may stay null.
     */
    private boolean readExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }

        this.url = bundle.getString("url");

        if (TextUtils.isEmpty(url)) {
            return false;
        }

        this.title = bundle.getString("title");

        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean ok = readExtras();
        if (!ok) {
            finish();
            return;
        }

        setContentView(R.layout.activity_rsd_webview);

        // A missing or empty title falls back to a fixed default text.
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
            // The wait is the zoom-controls timeout plus 1000 ms. For example, a 3000 ms timeout
            // gives a destroy 4000 ms after onDestroy. Interval with take(1) acts as a one-shot
            // timer.
            long delayMillis = ViewConfiguration.getZoomControlsTimeout() + 1000;

            webView.setVisibility(View.GONE);

            webView.removeAllViews();

            // 延迟销毁，等待缩放控件消失
            Observable.interval(delayMillis, delayMillis, TimeUnit.MILLISECONDS)
                    .take(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((tick -> {
                        // The field is read when the timer fires, on the main thread as WebView
                        // requires, and exceptions from destroy are ignored.
                        try {
                            if (webView != null) {
                                webView.destroy();
                            }
                        } catch (Exception e) {
                        }
                    }), e -> {
                    });
        }

        super.onDestroy();
    }

    private WebView webView;
    ProgressBar progressBar;

    /**
     * Built when the field is initialised, which is before onCreate runs.
     */
    private WebChromeClient chromeClient = new WebProgressChromeClient(this);

    private void initWebView() {
        webView = findViewById(R.id.mWebView);
        progressBar = findViewById(R.id.progressbar);

        WebSettings webSettings = webView.getSettings();
        configureSettings(webSettings);

        //设置WebViewClient，如果不设置
        //系统会启动手机浏览器来加载
        webView.setWebViewClient(new WebViewClient());

        webView.setWebChromeClient(chromeClient);

        //启动加载网页
        webView.loadUrl(url);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void configureSettings(WebSettings settings) {
        //设置支持JavaScript脚本
        settings.setJavaScriptEnabled(true);
        //设置可以对网页进行缩放
        settings.setSupportZoom(true);
        //显示放大缩小的按钮
        settings.setBuiltInZoomControls(true);
        //设置广域显示模式
        settings.setUseWideViewPort(true);
        //设置自适应屏幕，两者合用
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //缩放：宽度至屏幕大小
        settings.setLoadWithOverviewMode(true);
    }

    /**
     * With no window it returns without finishing. Otherwise the decor view's children are removed
     * before the normal finish.
     */
    @Override
    public void finish() {
        if (getWindow() == null) {
            return;
        }

        ViewGroup view = (ViewGroup) getWindow().getDecorView();

        view.removeAllViews();

        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page has history, back navigates inside the WebView and the key is consumed.
        // Otherwise the activity handles it as usual.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Both fields are set by readExtras before the layout is created.
     */
    public String title;

    public String url;
}
