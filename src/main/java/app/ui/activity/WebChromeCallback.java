/*
 * Chrome client that copies the WebView's load progress into CenterActivity's webProgressBar on
 * every change.
 */
package app.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the loading progress of the skill page in the center screen's progress bar, and hides the
 * bar once the page has loaded.
 */
class WebChromeCallback extends WebChromeClient {
    final CenterActivity activity;

    WebChromeCallback(CenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        ProgressBar progressBar = activity.webProgressBar;
        // Without a bar, the progress report is simply ignored.
        if (progressBar == null) {
            return;
        }
        progressBar.setProgress(newProgress);
        // Progress runs from 0 to 100. A value of 40 shows the bar at 40, 100 hides it, and the
        // next page's first value below 100 shows it again.
        progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
    }
}
