/*
 * Downloads an update APK on the IntentService worker thread and offers helpers to locate and
 * install it. start packs the URL, version code and a ResultReceiver into an intent.
 * onHandleIntent creates a temporary file, builds an OkHttp client and runs up to three ranged
 * attempts through downloadWithRetry and downloadToFile. These report progress, success or failure
 * through DownloadInfo to an ApkDownloadListener that holds the final and temporary files. The
 * static downloadUrl records the URL in progress, so start and onHandleIntent drop a repeat
 * request for it; the field is cleared when handling ends and in onDestroy.
 */
package rsd.ui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.brarevo.http.entity.CheckAppVersionResponse;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * IntentService handles intents one at a time on a single worker thread, so downloads of different
 * URLs run in sequence, never in parallel.
 */
public class UpdateDownloadService extends IntentService {

    //下载地址
    public static String downloadUrl;

    /**
     * Does nothing when the response or its resourceurl is null or empty, or when that URL equals
     * the one recorded in downloadUrl. This check runs on the caller's thread.
     */
    public static void start(Context context, CheckAppVersionResponse response, ResultReceiver receiver) {
        if (response != null && !TextUtils.isEmpty(response.resourceurl)) {

            //已启动不重复启动
            if (response.resourceurl.equals(downloadUrl)) {
                Log.e("DownloadService", "Constants response.resourceurl.equals(DownloadService.sDownloadUrl)");
                return;
            }

            Intent downIntent = new Intent(context.getApplicationContext(), UpdateDownloadService.class);

            downIntent.putExtra("url", response.resourceurl);
            downIntent.putExtra("versionCode", response.versioncode);
            downIntent.putExtra("receiver", receiver);

            context.startService(downIntent);
        }
    }

    public UpdateDownloadService() {
        super(UpdateDownloadService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent is ignored.
        if (intent == null) return;

        //下载地址
        String apkDownloadUrl = intent.getStringExtra("url");

        logMessage("apkDownloadUrl:" + apkDownloadUrl);

        // Empty URLs and the URL already recorded in downloadUrl are rejected here too, repeating
        // on the worker thread the test start made before queuing.
        if (TextUtils.isEmpty(apkDownloadUrl)) return;

        //已启动不重复启动
        if (apkDownloadUrl.equals(downloadUrl)) {
            Log.e("DownloadService", "DownloadService apkDownloadUrl.equals(sDownloadUrl)");
            return;
        }

        // The version code names both files. With version code 12, the final file is ifly3_12.apk
        // and the temp file is ifly3_12_tmp followed by a random part and .apk, both in the
        // downloads directory.
        String apkVersionCode = intent.getStringExtra("versionCode");
        //下载完成文件
        File apkDownloadFile = getApkFile(this, apkVersionCode);

        //临时下载Apk文件
        File apkDownloadTmpFile = createTempApkFile(this, apkVersionCode);

        // Without a temp file there is nowhere to write, so the intent is dropped before
        // downloadUrl is set, and later requests for this URL are not blocked.
        if (apkDownloadTmpFile == null) {    //临时文件创建失败
            logMessage("apkDownloadTmpFile == null");
            return;
        }

        // The receiver is kept on the instance for the send helpers below and is replaced by every
        // handled intent.
        resultReceiver = intent.getParcelableExtra("receiver");

        //添加防止重复下载
        downloadUrl = apkDownloadUrl;

        // Connect and read timeouts are 10 seconds each.
        OkHttpClient okHttpClient = buildHttpClient(apkDownloadUrl, 10, 10).build();

        //下载
        DownloadInfo downInfo = new DownloadInfo(0, false, apkDownloadUrl, apkDownloadTmpFile);
        // The DownloadInfo above starts at offset 0 and is marked incomplete. Attaching the
        // listener routes its progress and result callbacks to ApkDownloadListener, which receives
        // both the final and the temporary file.
        downInfo.listener = new ApkDownloadListener(this, apkDownloadFile, apkDownloadTmpFile);

        // Blocks the worker thread for up to three attempts, until the success or failure callback
        // has run.
        downloadWithRetry(okHttpClient, downInfo, 3);

        //下载结束
        downInfo.listener = null;

        // Clearing the marker after the listener is detached lets a later start for the same URL
        // go through.
        downloadUrl = null;
    }

    @Override
    public void onDestroy() {
        // Also cleared here in case the service is destroyed while the field is still set.
        downloadUrl = null;
        super.onDestroy();
    }

    /**
     * 下载并重试
     *
     * @param okHttpClient
     * @param downInfo
     * @param retryCount   重试次数
     */
    private void downloadWithRetry(OkHttpClient okHttpClient, DownloadInfo downInfo, int retryCount) {
        // 记录重试次数
        int count = 0;
        // With retryCount 3: the first attempt runs with count 0, and the pre-increment makes
        // count 1 and then 2 for the second and third attempts. The loop stops when 3 > 3 fails,
        // so there are at most three attempts, and a completed attempt ends the loop at once.
        do {
            logMessage("down start count = " + count + ", retryCount = " + retryCount);
            downloadToFile(okHttpClient, downInfo);

            logMessage("down end count = " + count + ", retryCount = " + retryCount);
        } while (!downInfo.complete && retryCount > ++count);


        logMessage("down out while count = " + count + ", retryCount = " + retryCount);

        // Exactly one of onSuccess or onFailure fires, after the loop, based on the last attempt's
        // complete flag.
        if (downInfo.complete) {
            downInfo.onSuccess();
        } else {
            downInfo.onFailure();
        }
    }

    /**
     * 下载到文件
     *
     * @param okHttpClient
     * @param downInfo
     */
    private void downloadToFile(OkHttpClient okHttpClient, DownloadInfo downInfo) {
        // Re-marked on every attempt, so the duplicate check still matches during retries.
        downloadUrl = downInfo.url;

        /* 记录文件大小 */
        long totalSize;

        //从那里开始下？
        long readSize = downInfo.startSize;
        logMessage("down startSize = " + readSize);

        InputStream is = null;
        BufferedInputStream bis = null;
        RandomAccessFile randomAccessFile = null;

        try {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(downInfo.url);
            // The Range header asks the server to send from startSize to the end (HTTP header
            // names are case-insensitive). Every attempt uses the same startSize, and the file
            // write below begins at that same offset.
            requestBuilder.header("RANGE", "bytes=" + downInfo.startSize + "-");

            Request req = requestBuilder.build();
            Response resp = okHttpClient.newCall(req).execute();

            // A non-2xx status or a missing body ends this attempt as incomplete, and the retry
            // loop decides whether to try again.
            if (!resp.isSuccessful()) {
                logMessage("down error !response.isSuccessful()");
                downInfo.complete = false;
                return;
            }

            ResponseBody rbody = resp.body();
            if (rbody == null) {
                logMessage("down error body == null");
                downInfo.complete = false;
                return;
            }

            // 剩余要下载数据大小
            long contentLength = rbody.contentLength();

            // totalSize includes the skipped prefix, so percentages refer to the whole file. With
            // startSize 0 and contentLength 1000, totalSize is 1000.
            totalSize = contentLength + downInfo.startSize;
            logMessage("down totalSize = " + totalSize);

            // An empty body counts as a finished download: the loop stops and onSuccess fires
            // without anything being written.
            if (contentLength == 0) {
                logMessage("down error length == 0");
                downInfo.complete = true;
                return;
            }

            //已被下载完
            int progress = (int) (readSize * 100 / totalSize);

            //恢复下载
            downInfo.onResumeProgress(progress);

            is = rbody.byteStream();
            bis = new BufferedInputStream(is);
            // Mode rwd writes each chunk's content through to storage synchronously. Seeking to
            // startSize places the received bytes right after the prefix already on disk.
            randomAccessFile = new RandomAccessFile(downInfo.file, "rwd");

            randomAccessFile.seek(downInfo.startSize);

            // Progress is recomputed after each chunk of up to 2048 bytes. With totalSize 1000,
            // after 250 bytes progress is 250 * 100 / 1000 = 25. The listener is called on every
            // chunk, even when the percentage has not changed.
            byte[] buff = new byte[2048];
            int len;
            //inputStream流失 下载代码
            while ((len = bis.read(buff)) != -1) {
                randomAccessFile.write(buff, 0, len);
                readSize += len;

                //得到进度
                progress = (int) (readSize * 100 / totalSize);

                downInfo.onProgress(progress);
            }

            // The attempt counts as complete only once the stream reached end of input without an
            // exception.
            downInfo.downloadedSize = readSize;
            downInfo.complete = true;

        } catch (Exception e) {
            // Any exception, whether from the call, the stream or the file, marks the attempt
            // incomplete and records in downloadedSize how far it got.
            logException("down error", e);
            downInfo.downloadedSize = readSize;
            downInfo.complete = false;
        } finally {
            // Each stream is closed in its own try, so a failure closing one does not skip the
            // others.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (randomAccessFile != null) {
                try {
                    randomAccessFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * For https URLs, builds a client whose TLS uses the platform trust store, limited to HTTP/1.1
     * and retrying on connection failure. If TLS setup throws, or the URL is not https, it returns
     * a plain client with only the two timeouts, both in seconds.
     */
    private OkHttpClient.Builder buildHttpClient(String url, long connectTimeout, long readTimeout) {
        if (url.startsWith("https")) {
            try {
                // Use the platform's default trust managers
                TrustManagerFactory trustManagerFactory = TrustManagerFactory
                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory load the system's default CA certificates.
                trustManagerFactory.init((KeyStore) null);
                TrustManager[] certs = trustManagerFactory.getTrustManagers();

                SSLContext sslContext = SSLContext.getInstance("TLS");
                // No key managers are passed, so no client certificate is presented.
                sslContext.init(null, certs, new SecureRandom());

                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
                builder.sslSocketFactory(sslContext.getSocketFactory());
                builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
                builder.readTimeout(readTimeout, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(true);

                return builder;
            } catch (Exception e) {
                logException("getUnsafeOkHttpClient", e);
            }
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);

        return builder;
    }

    /**
     * Both log helpers write at error level under one tag, whatever the message's real severity.
     */
    public void logMessage(String body) {
        Log.e("UpdateDownloadService", body);
    }

    public void logException(String body, Throwable throwable) {
        Log.e("UpdateDownloadService", body, throwable);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    public interface DownloadListener {

        void onResumeProgress(int progress);

        void onProgress(int progress);

        void onSuccess();

        void onFailure();
    }

    /**
     * 下载信息
     */
    public static class DownloadInfo implements DownloadListener {

        /**
         * Bytes reached by the last attempt, startSize included. It is set on both completion and
         * failure, but the retry loop itself does not read it.
         */
        public long downloadedSize;

        /**
         * Receives every forwarded callback. While it is null the DownloadInfo callbacks do
         * nothing, which onHandleIntent uses by clearing it after the download.
         */
        public DownloadListener listener;

        public final String url;

        public final File file;

        /**
         * 开始大小
         */
        public final long startSize;

        /**
         * 完成
         */
        public boolean complete;

        /**
         * @param startSize
         * @param complete  是否已经完成
         * @param file
         */
        public DownloadInfo(int startSize, boolean complete, String url, File file) {
            // startSize arrives as an int and is widened into the long field.
            this.startSize = startSize;
            this.complete = complete;

            this.url = url;
            this.file = file;
        }

        @Override
        public void onResumeProgress(int progress) {
            // Each callback is forwarded only when a listener is attached.
            if (listener != null) {
                listener.onResumeProgress(progress);
            }
        }

        @Override
        public void onProgress(int progress) {
            if (listener != null) {
                listener.onProgress(progress);
            }
        }

        @Override
        public void onSuccess() {
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onFailure() {
            if (listener != null) {
                listener.onFailure();
            }
        }
    }//end class DownloadInfo

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    public ResultReceiver resultReceiver;

    /**
     * Send message back to UI.
     */
    void sendProgress(int progress) {
        Bundle bundle = new Bundle();
        bundle.putInt("progress", progress);

        // The receiver tells the three messages apart only by result code; only this progress
        // message carries data, under the key progress. resultReceiver must already be set by
        // onHandleIntent.
        resultReceiver.send(8344, bundle);
    }

    final void notifyDownloadFinished() {
        Bundle bundle = new Bundle();

        resultReceiver.send(8345, bundle);
    }

    final void notifyDownloadFailed() {
        Bundle bundle = new Bundle();

        resultReceiver.send(8346, bundle);
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    public static String getBaseFileName(String versionCode) {
        // Example: versionCode 12 gives ifly3_12, which getApkFileName turns into ifly3_12.apk.
        return "ifly3_" + versionCode;
    }

    public static String getApkFileName(String versionCode) {
        return getBaseFileName(versionCode) + ".apk";
    }

    public static File getDownloadDir(Context context) {
        // This is the app-specific external downloads directory. Context.getExternalFilesDir
        // returns null when shared storage is unavailable.
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }

    /**
     * Get finished file.
     */
    public static File getApkFile(Context context, String versionCode) {
        return new File(getDownloadDir(context), getApkFileName(versionCode));
    }

    /**
     * Create a temporary file to download to.
     */
    public static File createTempApkFile(Context context, String versionCode) {
        try {
            // createTempFile inserts a unique random part between the prefix and suffix and
            // creates the empty file. An IOException is logged and turned into null, which
            // onHandleIntent checks.
            return File.createTempFile(getBaseFileName(versionCode) + "_tmp", ".apk", getDownloadDir(context));
        } catch (IOException e) {
            Log.e("createTempFile", "", e);
            return null;
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 手动安装下载的文件
     */
    public static void installApk(Context context, File file) {
        try {
            // chmod 644 gives the owner read-write access and everyone else read access. The
            // process is started but not waited for, and an IOException is ignored.
            String[] command = {"chmod", "644", file.toString()};
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.start();
        } catch (IOException ignored) {
        }

        //启动应用安装
        Intent installApk = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= 24) {
            installApk.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            installApk.setDataAndType(getApkUri(context, file), "application/vnd.android.package-archive");
        } else {
            installApk.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }

        // NEW_TASK is required to start an activity from a non-activity context such as this
        // service.
        installApk.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(installApk);
    }

    /**
     * Wrapper class around APK file to get URIs.
     */
    public static Uri getApkUri(Context context, File file) {
        // The authority must match a FileProvider declared in the manifest, and file must lie
        // under a path that provider exposes; otherwise getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(context, "com.brirebex.smarthome.iflyosclient.provider", file);
    }
}
