/*
 * WebViewClient for the login page that decides, url by url, whether a navigation is the OAuth
 * redirect. Both shouldOverrideUrlLoading variants feed the url into handleRedirect, which
 * compares its host with the host of REDIRECT_URI. Any other url returns false and loads as usual.
 */
package app.ui.activity;

import android.annotation.TargetApi;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps the OAuth pages inside the WebView and catches the redirect to the registered redirect_uri.
 * Its code parameter is handed to requestAccessToken; a redirect without a code (the user denied
 * access) shows the failure page.
 */
class WebLoginClient extends WebViewClient {

    /**
     * The redirect_uri given to the authorize page and to the token exchange.
     */
    static final String REDIRECT_URI = "http://www.baidu.com";

    final BrivovikWebLoginViewActivity activity;

    WebLoginClient(BrivovikWebLoginViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // WebViews below API 24 call this string variant; newer ones call the request variant
        // below, and both paths share handleRedirect.
        return handleRedirect(url);
    }

    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return handleRedirect(request.getUrl().toString());
    }

    /**
     * Returns true when the url is the redirect and has been handled here, so the WebView does
     * not load it.
     */
    private boolean handleRedirect(String url) {
        if (TextUtils.isEmpty(url)) {
            // An empty url is left for the WebView to load.
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri redirect = Uri.parse(REDIRECT_URI);
        // Only hosts are compared, so any path or query on the redirect's host counts as the
        // redirect. For example, a url on that host with ?code=abc yields the code "abc".
        if (!TextUtils.equals(uri.getHost(), redirect.getHost())) {
            return false;
        }

        String code = uri.getQueryParameter("code");
        Log.e("BrivovikWebLogin", "redirect, has code = " + !TextUtils.isEmpty(code));
        if (TextUtils.isEmpty(code)) {
            activity.showLoginFail();
        } else {
            activity.requestAccessToken(code);
        }
        return true;
    }
}
