/*
 * Shows or hides the hosting web activity's progress bar as page-load progress changes. The title
 * callback only passes through to the base class.
 */
package app.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressChromeClient extends WebChromeClient {
    final RsdWebViewActivity activity;

    WebProgressChromeClient(RsdWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);

        // The two thresholds form a hysteresis band: progress under 20 shows the bar, 85 or more
        // hides it, and values from 20 to 84 leave it as it is. For example, 10 shows it, 50 keeps
        // it shown and 90 hides it.
        if (newProgress >= 85) {
            if (activity.progressBar != null) {
                activity.progressBar.setVisibility(View.GONE);
            }
        } else if (newProgress < 20) {
            if (activity.progressBar != null) {
                activity.progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
    }
}
