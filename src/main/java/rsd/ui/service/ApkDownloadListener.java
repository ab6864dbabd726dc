/*
 * Relays download events from UpdateDownloadService back to that service. Progress values are
 * forwarded, a failed download is reported and its partial file deleted, and a finished download
 * is handed to installApk. On success the downloaded apkFile is renamed to targetFile when one is
 * given, and the original apkFile is installed when there is no target or the rename fails.
 */
package rsd.ui.service;

import android.util.Log;

import java.io.File;

class ApkDownloadListener implements UpdateDownloadService.DownloadListener {
    final File targetFile;
    final File apkFile;
    final UpdateDownloadService service;
    /**
     * Last value seen, so onProgress forwards only changes: a repeated 42 after 42 sends nothing.
     */
    private int lastProgress;

    ApkDownloadListener(UpdateDownloadService service, File targetFile, File apkFile) {
        this.service = service;
        this.targetFile = targetFile;
        this.apkFile = apkFile;
    }

    @Override
    public void onResumeProgress(int progress) {
        lastProgress = progress;
        service.sendProgress(lastProgress);
    }

    @Override
    public void onProgress(int progress) {
        if (progress != lastProgress) {
            service.sendProgress(progress);
        }
        lastProgress = progress;
    }

    @Override
    public void onSuccess() {
        service.notifyDownloadFinished();
        // A null targetFile means the file is installed where it was downloaded.
        if (targetFile == null) {
            Log.e("UpdateDownloadService","apkInstall 0:" + apkFile.getAbsolutePath());
            UpdateDownloadService.installApk(service, apkFile);
        } else {
            if (apkFile.renameTo(targetFile)) {
                Log.e("UpdateDownloadService","apkInstall 1:" + targetFile.getAbsolutePath());
                UpdateDownloadService.installApk(service, targetFile);
            } else {
                Log.e("UpdateDownloadService","apkInstall 2:" + apkFile.getAbsolutePath());
                UpdateDownloadService.installApk(service, apkFile);
            }
        }
    }

    @Override
    public void onFailure() {
        service.notifyDownloadFailed();
        if (apkFile != null && apkFile.exists()) {
            apkFile.delete();
        }
    }
}
