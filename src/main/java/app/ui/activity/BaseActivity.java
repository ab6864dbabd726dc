/*
 * Base screen for the app's activities. In onCreate it locks portrait orientation. Whenever a
 * layout is set by resource id it wires an optional toolbar with a back arrow. It also offers
 * toast, error-message and text-input dialog helpers, and runs the update flow: a version request
 * on an IO thread is compared with AppStorage's stored version code, then leads to an install
 * prompt when the package file already exists or to a download prompt, with a mobile-data warning,
 * that starts UpdateDownloadService. A DownloadReceiver turns the service's results into a
 * progress dialog, its dismissal, or a failure prompt, and onDestroy disposes the pending request
 * and dismisses the four prompt dialogs held in fields.
 */
package app.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import app.http.client.api.AccountApi;
import app.http.client.api.DeviceApi;
import app.storage.data.local.util.AppStorage;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import com.brarevo.http.entity.BaseResponse;
import com.brarevo.http.entity.CheckAppVersionRequest;
import com.brarevo.http.entity.CheckAppVersionResponse;

import java.io.File;

import rsd.ui.App;
import rsd.ui.R;
import rsd.ui.service.UpdateDownloadService;

public abstract class BaseActivity extends AppCompatActivity{

    /**
     * Set by setupToolbar only when the layout contains a view with id toolbar; otherwise it stays
     * null, so subclasses must check it before use.
     */
    protected Toolbar toolbar;

    /**
     * A single Toast reused by showToast, so a new message replaces the text of the current one
     * instead of building a new Toast per call.
     */
    private Toast toast;

    /**
     * 透明状态栏、导航栏
     */
    public void setupTransparentWindow() {
        Window window = this.getWindow();
        // requestFeature throws once content has been added, so this method must run before
        // setContentView.
        window.requestFeature(Window.FEATURE_NO_TITLE);

        // Translucent flags would make the system draw its own scrim over the bars; clearing them
        // lets the transparent colors set below show through.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The layout flags let content extend under the status and navigation bars while the bars
        // stay visible; LAYOUT_STABLE keeps the insets constant as bars appear or hide.
        int visibility =  View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;//全屏显示
        visibility = visibility | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(visibility);
        // This flag is what makes setStatusBarColor and setNavigationBarColor take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT); //设置透明
        window.setNavigationBarColor(Color.TRANSPARENT); //设置导航栏为透明
    }

    /**
     * short toast
     */
    public final void showShortToast(final String message) {
        showToast(message, false);
    }

    /**
     * short toast
     */
    public final void showShortToastRes(int resId) {
        showToast(getString(resId), false);
    }

    /**
     * long toast
     */
    public final void showLongToast(final String message) {
        showToast(message, true);
    }

    /**
     * long toast
     */
    public final void showLongToastRes(int resId) {
        showToast(getString(resId), true);
    }

    /**
     * show toast with different length
     */
    final void showToast(final String message, final boolean isLongLength) {
        int length = isLongLength ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        // Built lazily with the application context, so the cached toast holds no reference to
        // this activity; later calls only swap text and duration before showing again.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), message, length);
        } else {
            toast.setText(message);
            toast.setDuration(length);
        }
        toast.show();
    }

    /**
     * Subscription to the pending version request; cancelUpdateCheck disposes it before each new
     * check and in onDestroy, so a response is not handled after the screen is gone.
     */
    protected Disposable updateCheckDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is forced for every subclass; the check skips the call when portrait is already
        // requested.
        if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//固定竖屏
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Only the resource-id overload is overridden, so layouts set through the View overloads
        // get no toolbar wiring.
        setupToolbar();
    }

    @Override
    protected void onDestroy() {
        // The pending request is disposed and the download, upgrade, mobile-data and input dialogs
        // are dismissed before super.onDestroy, so none of them stays attached to the closing
        // window.
        cancelUpdateCheck();
        dismissDownloadDialog();
        dismissUpgradeDialog();
        dismissMobileDataDialog();
        dismissInputDialog();
        super.onDestroy();
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // A layout without a toolbar view is allowed; the method then leaves the action bar
        // untouched.
        if (toolbar == null) {
            return;
        }

        setSupportActionBar(toolbar);
        this.toolbar = toolbar;

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar == null) {
            return;
        }
        supportActionBar.setDisplayHomeAsUpEnabled(true);

        // The up arrow behaves like the system back button, so a subclass changes both at once by
        // overriding onBackPressed.
        toolbar.setNavigationOnClickListener(v -> BaseActivity.this.onBackPressed());
    }

    /**
     * Hooks for subclasses, empty here. App dispatches its events to every open screen through
     * them: onLoggedIn on login, onLoggedOut on logout, onAuthCodeChanged when the third-party
     * auth code is set, onAuthCodeCleared when it is cleared, onSelectedDeviceChanged when the
     * selected device changes.
     */
    public void onLoggedIn() {

    }

    public void onLoggedOut() {

    }

    public void onSelectedDeviceChanged() {

    }

    public void onAuthCodeChanged() {

    }

    public void onAuthCodeCleared() {

    }

    /**
     * Both API getters delegate to the App singleton; requestVersionInfo makes its version call
     * through this device API.
     */
    public DeviceApi getApiService() {
        return App.instance.getDeviceApi();
    }

    public AccountApi getAppService() {
        return App.instance.getAccountApi();
    }


    /**
     * Returns true when the user is not logged in and the login screen has been opened, so callers
     * write "if (ensureLoggedIn()) return;"; false means they may continue.
     */
    public boolean ensureLoggedIn() {
        if (!App.instance.isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            return true;
        }
        return false;
    }


    /**
     * Builds the version-check request from fixed values and a null third argument; the call runs
     * on the IO scheduler and results come back on the main thread, so subscribers can show
     * dialogs and toasts directly.
     */
    private Observable<CheckAppVersionResponse> requestVersionInfo() {
        // 查询版本信息
        CheckAppVersionRequest checkAppVersionRequest = new CheckAppVersionRequest(
                "1",
                "200",
                null);

        return getApiService().checkAppVersion(checkAppVersionRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()); // 回到主线程，对结果进行处理
    }

    private void cancelUpdateCheck() {
        // A subscription that already finished is left in the field and is simply overwritten by
        // the next check.
        if (updateCheckDisposable != null && !updateCheckDisposable.isDisposed()) {
            updateCheckDisposable.dispose();
            updateCheckDisposable = null;
        }
    }

    /**
     * Runs once per true value of App.initialized, and passes isShowNotice false so the startup
     * check never toasts "no update"; failed or unsuccessful responses are ignored silently.
     */
    public void checkAppUpdateOnStart() {
        App application = App.instance;
        if (!application.initialized) {
            return;
        }
        // Cleared before the request is made, so a startup check that later fails is not retried
        // by the next screen calling this.
        application.initialized = false;

        cancelUpdateCheck();
        updateCheckDisposable = requestVersionInfo().subscribe(checkAppVersionResponse -> {
            if (checkAppVersionResponse.isSuccess()) {
                showVersionUpdate(checkAppVersionResponse, false);
            }

        }, throwable -> {

        });
    }

    /**
     * Manual check: an error or unsuccessful response shows the "no update" toast; on success,
     * isShowNotice decides whether showUpdateDialog also toasts when the server version is not
     * newer.
     */
    public void checkAppUpdate(final boolean isShowNotice) {
        cancelUpdateCheck();
        updateCheckDisposable = requestVersionInfo().subscribe(checkAppVersionResponse -> {
            Log.e("BaseActivity", "checkAppUpdate checkAppVersionResponse : " + checkAppVersionResponse);
            if (checkAppVersionResponse.isSuccess()) {
                showVersionUpdate(checkAppVersionResponse, isShowNotice);
            } else {
                showNoUpdateToast();
            }
        }, throwable -> {
            Log.e("BaseActivity", "checkAppUpdate", throwable);
            showNoUpdateToast();
        });
    }

    public void showVersionUpdate(CheckAppVersionResponse versionResponse, final boolean isShowNotice) {
        // Passes isCheckBeta false, so beta packages are not filtered out on this path.
        showUpdateDialog(this, versionResponse, false, isShowNotice);
    }

    public void showNoUpdateToast() {
        showShortToast("暂无更新！");
    }

    /**
     * @param verRespone
     * @param isShowNotice 是否显示无更新软件提示
     */
    public void showUpdateDialog(Context context, CheckAppVersionResponse verRespone, boolean isCheckBeta, final boolean isShowNotice) {
        // A null response toasts even when isShowNotice is false.
        if (verRespone == null) {
            Toast.makeText(context, "服务器返回数据错误", Toast.LENGTH_SHORT).show();
            return;
        }
        String verCodeStr = verRespone.getVersioncode();

        // A non-numeric or null version code makes parseInt throw and leaves 0 here, so it is
        // compared as version 0; the format toast appears only with isShowNotice.
        Integer verCode = 0;
        try {
            verCode = Integer.parseInt(verCodeStr);
        } catch (NumberFormatException e1) {
            if (isShowNotice) {
                Toast.makeText(context, "检查服务器version Code 格式", Toast.LENGTH_SHORT).show();
            }
        }

        // Only a strictly greater server code continues: server 12 against installed 11 goes on to
        // the prompts, while 11 against 11 returns here.
        if (verCode <= AppStorage.getVersionCode(context)) {
            if (isShowNotice) {
                Toast.makeText(context, "暂无更新！", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // With beta checking on, a package whose original name contains "beta" is skipped without
        // any notice; a null name passes through.
        if (isCheckBeta) {
            String originalName = verRespone.getOriginalname();

            if (originalName != null && originalName.contains("beta")) {
                return;
            }
        }


        // A necessary value of 1 makes the update mandatory: the prompts cannot be cancelled by
        // back press or an outside touch, and their cancel button exits the app.
        boolean isMust = verRespone.getNecessary() == 1;

        // Shared by every prompt in this flow: for a mandatory update it finishes all activities
        // through App and ends the process; otherwise it only closes the dialog.
        DialogInterface.OnClickListener onCancleListener = (dialog, which) -> {
            if (isMust) {//将其退出
                App.instance.finishAllActivities();
                System.exit(0);
                dialog.dismiss();
            } else {
                dialog.dismiss();
            }
        };


        // The package path is derived from the server's version code, so a file already at that
        // path is offered for install without downloading again.
        File apkDownloadFile = UpdateDownloadService.getApkFile(context, verRespone.versioncode);
        boolean haveDownloaded = apkDownloadFile.exists();
        if (haveDownloaded) {
            // Both prompts cast context to Activity, so callers must pass an Activity.
            showUpgradeDialog((Activity) context, "程序有更新",
                    "更新版本：" + verRespone.getVersionname() + "\n已在不消耗手机流量情况下下载更新包。\n更新内容：" + verRespone.getRemark() + "\n程序大小：" + verRespone.getAppsize() + "\n发布日期：" + verRespone.getCreateDate() + (isMust ? "\n此版本包含关键更新，不可跳过，请更新，带来不便请谅解" : ""),
                    (dialog, which) -> {
                        UpdateDownloadService.installApk(context, apkDownloadFile);
                    }, onCancleListener, isMust);
        } else {

            showDownloadDialog((Activity) context, "程序有更新",
                    "更新版本：" + verRespone.getVersionname() + "\n更新内容：" + verRespone.getRemark() + "\n程序大小：" + verRespone.getAppsize() + "\n发布日期：" + verRespone.getCreateDate() + (isMust ? "\n此版本包含关键更新，不可跳过，请更新，带来不便请谅解" : ""),
                    (dialog, which) -> {
                        // On mobile data the download waits for a second confirmation; otherwise
                        // it starts at once. Each start gets a new DownloadReceiver on a Handler
                        // created in this main-thread click callback, so its results arrive on the
                        // UI thread.
                        if (isMobileDataConnected()) {
                            showMobileDataDialog((Activity) context, (dialog1, which1) -> {
                                UpdateDownloadService.start(context, verRespone, new DownloadReceiver(new Handler()));
                            }, onCancleListener, isMust);
                        } else {
                            UpdateDownloadService.start(context, verRespone, new DownloadReceiver(new Handler()));
                        }
                    }, onCancleListener, isMust);
        }
    }


    /**
     * Checks only the mobile network type; getNetworkInfo returns null when the device has no such
     * network, which counts as not connected.
     */
    private boolean isMobileDataConnected() {
        ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //mobile 3G Data Network
        NetworkInfo mobileNetworkInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobileNetworkInfo != null && mobileNetworkInfo.isConnected();
    }

    /**
     * Kept so onDestroy and the next show call can dismiss it; a dialog closed by its own buttons
     * is no longer showing, so the dismiss helper leaves the field set until the next show
     * replaces it.
     */
    private AlertDialog mobileDataDialog;

    private void dismissMobileDataDialog() {
        if (mobileDataDialog != null && mobileDataDialog.isShowing()) {
            mobileDataDialog.dismiss();
            mobileDataDialog = null;
        }
    }

    private void showMobileDataDialog(Activity context, DialogInterface.OnClickListener downListener, DialogInterface.OnClickListener cancleListener, boolean isMust) {

        // Any earlier warning is closed first, so at most one is open.
        dismissMobileDataDialog();

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);

        builder.setMessage("使用无线网络下载将会消耗你的数据流量");
        builder.setTitle("正在使用数据流量");
        builder.setNegativeButton("取消", cancleListener);
        builder.setPositiveButton("仍然下载", downListener);
        AlertDialog dialog = builder.create();
        // For mandatory updates, back press and outside touch cannot close the dialog, leaving
        // only its two buttons.
        if (isMust) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        mobileDataDialog = dialog;
        mobileDataDialog.show();
    }

    /**
     * Holds the install prompt shown when the package file already exists; managed like
     * mobileDataDialog.
     */
    private AlertDialog upgradeDialog;

    private void dismissUpgradeDialog() {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
            upgradeDialog = null;
        }
    }

    /**
     * Same construction as showDownloadDialog; only the positive label differs, and its listener
     * installs the existing file.
     */
    private void showUpgradeDialog(Activity context, String title,
                                   String message,
                                   DialogInterface.OnClickListener downListener,
                                   DialogInterface.OnClickListener cancleListener, boolean isMust) {

        dismissUpgradeDialog();

        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setNegativeButton("取消", cancleListener);
        builder.setPositiveButton("立即安装", downListener);
        AlertDialog dialog = builder.create();
        if (isMust) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        upgradeDialog = dialog;
        upgradeDialog.show();
    }


    /**
     * Holds the download prompt shown when no package file exists yet; managed like
     * mobileDataDialog.
     */
    private AlertDialog downloadDialog;

    private void dismissDownloadDialog() {
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    private void showDownloadDialog(Activity context, String title,
                                    String message,
                                    DialogInterface.OnClickListener downListener,
                                    DialogInterface.OnClickListener cancleListener, boolean isMust) {

        // Any earlier download prompt is closed first, so at most one is open.
        dismissDownloadDialog();
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setTitle(title);
        builder.setNegativeButton("取消", cancleListener);
        builder.setPositiveButton("立即下载", downListener);
        AlertDialog dialog = builder.create();
        if (isMust) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        downloadDialog = dialog;
        downloadDialog.show();
    }

    /**
     * Opens the store page for a fixed package id; when no app handles market links, startActivity
     * throws ActivityNotFoundException, which is caught here and reported with a toast.
     */
    private void openAppStore() {
        try {
            Uri uri = Uri.parse("market://details?id=com.example.homeapp");
            Intent localIntent = new Intent(Intent.ACTION_VIEW);
            localIntent.setData(uri);
            startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
            showShortToast("打开应用商店失败");
        }
    }

    /**
     * An inner class, so it reads and replaces the activity's downloadProgressDialog field; its
     * results run on the Handler passed in.
     */
    class DownloadReceiver extends ResultReceiver {

        public DownloadReceiver(Handler handler) {
            super(handler);
        }

        /**
         * The failure prompt's button: closes the prompt and sends the user to the app store.
         */
        void openAppStore() {
            if (downloadProgressDialog != null) {
                downloadProgressDialog.dismiss();
                downloadProgressDialog = null;
            }
            BaseActivity.this.openAppStore();
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // download progress
            if (resultCode == 8344) {

                // The progress dialog is built on the first progress result and reused for later
                // ones.
                if (downloadProgressDialog == null) {
                    downloadProgressDialog = new ProgressDialog(BaseActivity.this);
                    downloadProgressDialog.setMessage("正在下载...");
                    downloadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    downloadProgressDialog.setIndeterminate(false);
                    downloadProgressDialog.setMax(100);
                    downloadProgressDialog.setCancelable(false);
                    downloadProgressDialog.show();
                }

                // Bundle.getInt returns 0 when the key is missing; against a maximum of 100, a
                // value of 45 shows 45%.
                int progress = resultData.getInt("progress");
                downloadProgressDialog.setProgress(progress);

            } else if (resultCode == 8345) {
                // download finished; no dialog exists when no progress was reported
                if (downloadProgressDialog != null) {
                    downloadProgressDialog.dismiss();
                    downloadProgressDialog = null;
                }
            } else {
                // Any other code is treated as a failure. A prompt whose button goes to
                // DownloadDialogListener replaces the progress dialog: a button set on a dialog
                // that is already showing never appears, and the dialog cannot be cancelled.
                if (downloadProgressDialog != null) {
                    downloadProgressDialog.dismiss();
                }
                downloadProgressDialog = new ProgressDialog(BaseActivity.this);
                downloadProgressDialog.setCancelable(false);
                downloadProgressDialog.setMessage("下载失败，点击确定去应用市场更新");
                downloadProgressDialog.setButton(ProgressDialog.BUTTON_POSITIVE, "确定", new DownloadDialogListener(this));
                downloadProgressDialog.show();
            }
        }
    }

    /**
     * Shared by DownloadReceiver for both the progress bar and the failure prompt; the receiver's
     * openAppStore clears it when the failure prompt is confirmed.
     */
    ProgressDialog downloadProgressDialog;

    /**
     * Chooses the text in a fixed order. Without funError: the server msg, then the code template,
     * then the generic text. With funError: code 1101 first gets a fixed message, then msg, then a
     * template with funError and code, then funError alone. Example: empty funError, code "500"
     * and empty msg give template_fun_error_code filled with "500".
     */
    public String getErrorMessage(String funError, String code, String msg) {
        String error;
        if (TextUtils.isEmpty(funError)) {
            if (!TextUtils.isEmpty(msg)) {
                error = msg;
            } else if (!TextUtils.isEmpty(code)) {
                error = this.getResources().getString(R.string.template_fun_error_code, code);
            } else {
                error = this.getResources().getString(R.string.text_fun_error);
            }
        } else {
            // Code 1101 is special-cased only when funError is given, and it takes precedence over
            // any server msg.
            if (!TextUtils.isEmpty(code) && code.equals("1101")) {
                error = "帐号密码不匹配";
            } else {

                if (!TextUtils.isEmpty(msg)) {
                    error = msg;
                } else if (!TextUtils.isEmpty(code)) {
                    error = this.getResources().getString(R.string.template_fun_error_message_code, funError, code);
                } else {
                    error = this.getResources().getString(R.string.template_fun_error_message, funError);
                }
            }
        }
        return error;
    }

    /**
     * A null response shows funError itself or the generic text; otherwise getErrorMessage
     * decides, and an empty result still falls back to the generic text.
     */
    public void showResponseError(String funError, BaseResponse response) {
        if (response == null) {
            if (TextUtils.isEmpty(funError)) {
                showShortToast(this.getResources().getString(R.string.text_fun_error));
            } else {
                showShortToast(funError);
            }
        } else {
            String error = getErrorMessage(funError, response.code, response.msg);
            if (TextUtils.isEmpty(error)) {

                showShortToast(this.getResources().getString(R.string.text_fun_error));
            } else {
                showShortToast(error);
            }
        }
    }

    /**
     * Uses the question-form resources, with funError inserted into the template when it is
     * present.
     */
    public void showFunError(String funError) {
        if (TextUtils.isEmpty(funError)) {
            showShortToastRes(R.string.text_fun_error_with_question);
        } else {
            showShortToast(this.getResources().getString(R.string.template_fun_error_with_question, funError));
        }
    }

    public View createInputView(String message, String hint) {
        // Inflated without a parent, so the root's layout params from XML are not applied until
        // the dialog attaches the view.
        View view = LayoutInflater.from(this).inflate(R.layout.alert_input, null, false);
        TextInputLayout textInputLayout = view.findViewById(R.id.textInputLayout);
        EditText editText = view.findViewById(R.id.editText);
        // Prefilled text places the cursor at its end; null or empty text leaves the field blank.
        if (!TextUtils.isEmpty(message)) {
            editText.setText(message);
            editText.setSelection(message.length());
        }
        editText.setHint(hint);
        // Each new view gets its own watcher bound to its TextInputLayout.
        editText.addTextChangedListener(new InputTextWatcher(this, textInputLayout));

        return view;
    }

    /**
     * At most one input dialog is tracked; each show method dismisses the previous one before
     * building a new one.
     */
    private AlertDialog inputDialog;

    public void dismissInputDialog() {
        if (inputDialog != null && inputDialog.isShowing()) {
            inputDialog.dismiss();
            inputDialog = null;
        }
    }

    public void showInputDialogWithHint(final String title, String hintText, final Consumer<String> onNext) {
        dismissInputDialog();

        View view = createInputView("", getString(R.string.text_no_empty));
        TextInputLayout textInputLayout = view.findViewById(R.id.textInputLayout);
        EditText editText = view.findViewById(R.id.editText);
        // Replaces the hint that createInputView set.
        editText.setHint(hintText);
        // The positive button gets a null listener here and its real listener after show: a
        // builder listener would always close the dialog, while a listener on the button lets an
        // empty entry keep it open with an error.
        inputDialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.text_ok, null)
                .setNegativeButton(R.string.text_cancel, (dialog, id) -> dialog.dismiss())
                .create();
        inputDialog.show();

        // getButton returns the button only once the dialog has been shown.
        Button positiveButton = inputDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> {

            String msg = editText.getText().toString();
            if (TextUtils.isEmpty(msg)) {
                textInputLayout.setErrorEnabled(true);
                textInputLayout.setError(getString(R.string.text_no_empty));
            } else {
                // Dismissed before onNext so that the callback can open another input dialog
                // without this line closing the new one.
                dismissInputDialog();

                // Exceptions from the Consumer are caught and printed, so a failing callback
                // leaves the dialog closed and the screen running.
                try {
                    onNext.accept(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    /**
     * Same flow as showInputDialogWithHint, with a fixed title and the default hint.
     */
    public void showInputDialog(final Consumer<String> onNext) {
        dismissInputDialog();

        View view = createInputView("", getString(R.string.text_no_empty));
        TextInputLayout textInputLayout = view.findViewById(R.id.textInputLayout);
        EditText editText = view.findViewById(R.id.editText);
        inputDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.text_input)
                .setView(view)
                .setPositiveButton(R.string.text_ok, null)
                .setNegativeButton(R.string.text_cancel, (dialog, id) -> dialog.dismiss())
                .create();
        inputDialog.show();

        Button positiveButton = inputDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> {

            String msg = editText.getText().toString();
            if (TextUtils.isEmpty(msg)) {
                textInputLayout.setErrorEnabled(true);
                textInputLayout.setError(getString(R.string.text_no_empty));
            } else {
                dismissInputDialog();

                try {
                    onNext.accept(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    public void showExitableInputDialog(final boolean exit, final Consumer<String> onNext) {
        dismissInputDialog();

        // A null message skips prefilling, and the nickname hint replaces the default one.
        View view = createInputView(null, getString(R.string.hint_nick_name));
        TextInputLayout textInputLayout = view.findViewById(R.id.textInputLayout);
        EditText editText = view.findViewById(R.id.editText);
        inputDialog = new AlertDialog.Builder(this)
                .setTitle(R.string.text_fill_nick_name)
                .setView(view)
                .setPositiveButton(R.string.text_ok, null)
                .setNegativeButton(exit ? R.string.text_cancel_edit : R.string.text_cancel, (dialog, id) -> {
                    dialog.dismiss();
                    if (exit) {
                        BaseActivity.this.finish();
                    }
                })
                .create();
        inputDialog.show();

        Button positiveButton = inputDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        positiveButton.setOnClickListener(v -> {

            String msg = editText.getText().toString();
            if (TextUtils.isEmpty(msg)) {
                textInputLayout.setErrorEnabled(true);
                textInputLayout.setError(getString(R.string.text_no_empty));
            } else {
                dismissInputDialog();

                try {
                    onNext.accept(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }
}
