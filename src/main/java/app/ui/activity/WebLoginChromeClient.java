/*
 * Chrome client for the web login screen of BrivovikWebLoginViewActivity. It grants storage quota
 * requests at twice the size the page asks for. It switches the activity's progress bar by load
 * progress. Other events keep the default WebChromeClient behaviour.
 */
package app.ui.activity;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * 继承WebView内置类，主要用于截取Webview的各种事件。
 */
class WebLoginChromeClient extends WebChromeClient {

    final BrivovikWebLoginViewActivity activity;

    WebLoginChromeClient(BrivovikWebLoginViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
            long quota, long estimatedDatabaseSize, long totalQuota,
            WebStorage.QuotaUpdater quotaUpdater) {
        // Example: an estimated database size of 5 MB is granted a 10 MB quota.
        quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded,
            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Doubling the needed space leaves headroom so the cache limit is not hit again on the
        // next write.
        quotaUpdater.updateQuota(spaceNeeded * 2);
    }

    //根据加载进度显示或隐藏进度条
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // Between 20 and 84 nothing changes, so the bar keeps its current state. Example: progress
        // 50 leaves it as is.
        if (newProgress >= 85) {
            // The null check covers the case where the activity has not set a progress bar.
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
