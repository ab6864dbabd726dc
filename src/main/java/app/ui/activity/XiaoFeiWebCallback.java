/*
 * Bridges the IFlyHome SDK's web page to XiaoFeiWebActivity. Requests from the page to open a new
 * page start another XiaoFeiWebActivity on the same host. The SDK gets its WebView and Chrome
 * clients from the activity. Closing the page and title or header-color changes are only logged
 * beyond the base handling.
 */
package app.ui.activity;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.iflytek.home.sdk.callback.IFlyHomeCallback;

/**
 * 小飞SDK提供的页面交互对象
 */
class XiaoFeiWebCallback extends IFlyHomeCallback {

    private static final String TAG = "XiaoFeiWebActivity";

    final XiaoFeiWebActivity activity;

    XiaoFeiWebCallback(XiaoFeiWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void openNewPage(String tag) {
        Log.e(TAG, "iFlyHomeCallback openWebPage tag = " + tag);

        // The new page keeps the current activity's pageHost; only the tag from the page differs.
        XiaoFeiWebActivity.openWebPage(activity, activity.pageHost, tag);

    }

    @Override
    public void closePage() {
        // Only logged; the activity itself is not finished here.
        Log.e(TAG, "iFlyHomeCallback closePage");
    }

    @Override
    public WebViewClient getWebViewClient() {
        // Returns the activity's field as it is at call time, so the SDK sees whatever client the
        // activity currently holds.
        return activity.webViewClient;
    }

    @Override
    public WebChromeClient getWebChromeClient() {
        return activity.webChromeClient;
    }

    @Override
    public void updateTitle(String title) {
        super.updateTitle(title);
        Log.e(TAG, "iFlyHomeCallback updateTitle title = " + title);
    }

    @Override
    public void updateHeaderColor(String color) {
        super.updateHeaderColor(color);
        Log.e(TAG, "iFlyHomeCallback updateTitle color = " + color);
    }
}
