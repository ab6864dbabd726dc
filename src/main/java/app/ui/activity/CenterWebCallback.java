/*
 * Connects the web SDK's page callbacks to the center screen. A new page opens in a separate web
 * activity, and the view and chrome clients come from fields that the activity holds. Page close,
 * title and header color events are only logged, and the last two are logged after the base class
 * has handled them.
 */
package app.ui.activity;

import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.iflytek.home.sdk.callback.IFlyHomeCallback;

class CenterWebCallback extends IFlyHomeCallback {
    
    /**
     * Each new page opens in its own web activity, with the center screen's page type as its page
     * host.
     */
    @Override
    public void openNewPage(String url) {
        Log.e("CenterActivity","iFlyHomeCallback openWebPage tag = " + url);
        XiaoFeiWebActivity.start(activity,activity.webPageType,url);
    }
    
    @Override
    public void closePage() {
        Log.e("CenterActivity","iFlyHomeCallback closePage");
    }
    
    @Override
    public WebViewClient getWebViewClient() {
        // The activity's field is read on every call, so the result is whatever the activity has
        // assigned at that moment.
        return activity.webViewClient;
    }
    
    @Override
    public WebChromeClient getWebChromeClient() {
        return activity.webChromeClient;
    }

    @Override
    public void updateTitle(String title) {
        super.updateTitle(title);
        Log.e("CenterActivity","iFlyHomeCallback updateTitle title = " + title);
    }

    @Override
    public void updateHeaderColor(String color) {
        super.updateHeaderColor(color);
        Log.e("CenterActivity","iFlyHomeCallback updateTitle color = " + color);
    }

    final CenterActivity activity;
    
    CenterWebCallback(CenterActivity activity) {
        this.activity = activity;
    }
}
