/*
 * Dialog click listener that forwards a button press to the DownloadReceiver's openAppStore.
 */
package app.ui.activity;

import android.content.DialogInterface;

/**
 * Button of the download-failure prompt: closes the prompt and opens the app store page, where the
 * update can be installed instead.
 */
class DownloadDialogListener implements DialogInterface.OnClickListener {
    final BaseActivity.DownloadReceiver receiver;

    DownloadDialogListener(BaseActivity.DownloadReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is not checked, so every button this listener is set on behaves the same way.
        receiver.openAppStore();
    }
}
