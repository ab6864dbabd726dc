/*
 * Hosts one speaker-cloud page in a WebView driven by IFlyHome. onCreate reads pageHost and tag
 * from the extras that openWebPage wrote. It registers the WebView with IFlyHome together with a
 * XiaoFeiWebCallback for this activity, then asks IFlyHome to open the page on the returned
 * webViewTag. Back steps through the WebView history before closing the screen, and onDestroy
 * unregisters the WebView from IFlyHome.
 */
package app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.iflytek.home.sdk.IFlyHome;

import rsd.ui.R;

/**
 * A page of the speaker cloud that another page asked to open: its WebView is registered with the
 * speaker SDK, which loads the page announced under the tag. Pages opened from here open further
 * ones of the same kind through XiaoFeiWebCallback.
 */
public class XiaoFeiWebActivity extends BaseActivity {

    private static final String EXTRA_PAGE_HOST = "page_host";
    private static final String EXTRA_TAG = "tag";

    /**
     * The page type of the screen that opened the first page ("skills" and the like).
     */
    String pageHost;
    /**
     * Sent unchanged, with pageHost, to IFlyHome.openWebPage.
     */
    String tag;

    /**
     * Default platform clients with no overrides; with them, links a page follows load inside the
     * same WebView.
     */
    WebViewClient webViewClient;
    WebChromeClient webChromeClient;

    private WebView webView;

    /**
     * Opens the page that the SDK announced under tag from a page of the type pageHost.
     */
    public static void start(Context context, String pageHost, String tag) {
        // Same as openWebPage. The intent carries no flags, so every call starts a new instance of
        // this screen.
        openWebPage(context, pageHost, tag);
    }

    public static void openWebPage(Context context, String pageHost, String tag) {
        Intent intent = new Intent(context, XiaoFeiWebActivity.class);
        intent.putExtra(EXTRA_PAGE_HOST, pageHost);
        intent.putExtra(EXTRA_TAG, tag);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        pageHost = intent.getStringExtra(EXTRA_PAGE_HOST);
        tag = intent.getStringExtra(EXTRA_TAG);
        setContentView(R.layout.activity_xiaofei_web);
        webView = findViewById(R.id.wv_xiaofei_page);
        // The clients must exist before register, which asks the callback for them.
        webViewClient = new WebViewClient();
        webChromeClient = new WebChromeClient();
        // register returns webViewTag, which names this WebView to the SDK in the openWebPage call
        // below.
        String webViewTag = IFlyHome.INSTANCE.register(webView, new XiaoFeiWebCallback(this));
        Log.e("XiaoFeiWebActivity", "openWebPage pageHost = " + pageHost + " tag = " + tag);
        IFlyHome.INSTANCE.openWebPage(webViewTag, pageHost, tag);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; only on the first page does it close the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The WebView is unregistered before the activity goes, and the field is cleared so
            // nothing later uses a view the SDK no longer tracks.
            IFlyHome.INSTANCE.unregister(webView);
            webView = null;
        }
        super.onDestroy();
    }
}
