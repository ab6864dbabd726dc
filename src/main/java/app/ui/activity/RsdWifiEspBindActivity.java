/*
 * Puts an ESP Wi-Fi device on the user's network with EspTouch, then binds the device found that
 * way to the signed-in account. Only a device type derived from the launch uuid as ATARW1A2 is
 * accepted. Tapping start runs an EspTouch task on the io scheduler with the entered SSID and
 * password and shows the progress panel. The first successful result's IP and BSSID go to
 * WifiDeviceBinder on port 38899. The activity feeds SmartLinker through emitProgressDone,
 * emitFinish and emitTimeout, and receives onProgress, onError and onSuccess as its callbacks to
 * drive the panel and the retry button. The SSID field is filled from the current Wi-Fi once
 * location permission is granted.
 */
package app.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.auth.error.ApiException;
import app.auth.error.MessageException;
import app.auth.error.WifiDeviceBinder;
import app.device2.DeviceType2;
import app.esptouch.EspTouchResult;
import app.esptouch.EspTouchTask;
import app.esptouch.wifi.WifiHelper;

import com.espressif.iot.esptouch.IEsptouchResult;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.net.InetAddress;
import java.util.List;

import rsd.ui.App;
import rsd.ui.R;

public class RsdWifiEspBindActivity extends BindBaseActivity implements SmartLinker.SmartLinkCallback {

    /**
     * The caller gets RESULT_OK only when the user taps the button shown after a successful bind.
     */
    public static void start(Activity context, String deviceUuid, int requestCode) {
        Intent intent = new Intent(context, RsdWifiEspBindActivity.class);
        intent.putExtra("uuid", deviceUuid);

        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns false for a missing intent, missing extras or an empty uuid, and also when the type
     * derived from the uuid is not supported. onCreate then finishes at once.
     */
    private boolean readDeviceUuid() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }

        this.deviceUuid = bundle.getString("uuid");

        if (TextUtils.isEmpty(deviceUuid)) {
            return false;
        }

        this.deviceType = DeviceType2.fromUuid(deviceUuid);

        return isSupportedType(this.deviceType);
    }

    /**
     * ATARW1A2 is the only accepted type.
     */
    private boolean isSupportedType(final DeviceType2 deviceType) {
        return deviceType == DeviceType2.ATARW1A2;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean ok = readDeviceUuid();
        if (!ok) {
            finish();
            return;
        }

        setContentView(R.layout.activity_wifi_smartlink_esp_bind);

        initViews();

        wifiHelper = new WifiHelper(this);
        smartLinker = SmartLinker.create();

        // The activity is the SmartLinker callback, so progress, error and success all come back
        // to the methods below.
        smartLinker.setCallBack(this);

        registerNetworkReceiver();

        // fillSsidFromWifi runs from onLocationPermissionGranted, so the request comes after the
        // views exist.
        requestLocationPermission();
    }

    @Override
    protected void onDestroy() {
        unregisterNetworkReceiver();

        // Null when onCreate finished early for missing or unsupported extras.
        if (smartLinker != null) {
            smartLinker.cancelSubscriptions();
        }
        // Disposing the EspTouch subscription also interrupts its running task through
        // doOnDispose.
        disposeEspTouch();

        disposeBind();

        super.onDestroy();
    }

    private BroadcastReceiver connectivityReceiver;

    /**
     * A registration error is only logged, so the screen still works without the receiver.
     */
    private void registerNetworkReceiver() {
        try {
            connectivityReceiver = new WifiEspBindReceiver(this);

            registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void unregisterNetworkReceiver() {
        try {
            if (connectivityReceiver != null) {
                unregisterReceiver(connectivityReceiver);
                connectivityReceiver = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    EditText ssidEdit;
    EditText passwordEdit;

    View progressLayout;
    TextView messageText;
    TextView retryButton;

    TextView percentText;
    ProgressBar progressBar;

    private void initViews() {
        ssidEdit = findViewById(R.id.edit_ssid);
        passwordEdit = findViewById(R.id.edit_password);

        progressLayout = findViewById(R.id.progress_layout);

        this.messageText = findViewById(R.id.text_msg);
        this.retryButton = findViewById(R.id.retry_btn);

        this.percentText = findViewById(R.id.text_percent);
        progressBar = findViewById(R.id.progress_bar);

        // Any exception thrown while setting up the task shows the invalid-parameters toast and
        // leaves the panel untouched. Errors raised later inside the task reach the subscription's
        // error handler instead.
        findViewById(R.id.btn_start).setOnClickListener(view -> {
            hideKeyboard();

            String ssid = ssidEdit.getText().toString();
            String password = passwordEdit.getText().toString();

            try {
                startEspTouch(ssid, password);
            } catch (Exception e) {
                showShortToastRes(R.string.wifi_params_invalid_tips);
                return;
            }

            // 显示状态信息
            showSearchingState();
        });
    }

    /**
     * Starts SmartLinker's progress and resets the panel to 0% with white text, hiding the retry
     * button and removing its handler.
     */
    private void showSearchingState() {
        smartLinker.startSmartLink();

        progressLayout.setVisibility(View.VISIBLE);

        progressBar.setProgress(0);
        percentText.setText("0%");

        messageText.setText(R.string.read_wifi_connected_state);
        messageText.setTextColor(Color.WHITE);

        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(null);
    }

    private EspTouchTask espTouchTask;
    private Disposable espTouchSubscription;

    private void disposeEspTouch() {
        if (espTouchSubscription != null && !espTouchSubscription.isDisposed()) {
            espTouchSubscription.dispose();
            espTouchSubscription = null;
        }
    }

    /**
     * The BSSID comes from the Wi-Fi the phone is on now. The previous subscription is disposed
     * first, which interrupts its task, so only one EspTouch run is active.
     */
    private void startEspTouch(final String ssid, final String password) {
        final String apBssid = wifiHelper.getBssid();

        disposeEspTouch();
        final EspTouchTask task = new EspTouchTask(ssid, apBssid, password, false, RsdWifiEspBindActivity.this);

        // The body runs on the io scheduler. Any task still held in espTouchTask is interrupted
        // before the new one replaces it.
        espTouchSubscription = Observable.<EspTouchResult>create(emitter -> {

            try {
                if (espTouchTask != null) {
                    espTouchTask.interrupt();
                }
            } catch (Throwable t) {
            }

            espTouchTask = task;
            // The listener emits the first successful result and completes early. Results that
            // come after disposal are dropped.
            espTouchTask.setEsptouchListener(result -> {
                Log.e("BaseActivity", "result Listener:" + result);

                if (emitter.isDisposed()) {
                    return;
                }

                if (result != null && result.isSuc()) {
                    emitter.onNext((EspTouchResult) result);

                    try {
                        espTouchTask.interrupt();
                    } catch (Exception e) {
                        Log.e("BaseActivity", "", e);
                    }

                    emitter.onComplete();
                }
            });

            try {
                // This call blocks the io thread until the task returns. Its first result is then
                // emitted, or null if there are none.
                List<IEsptouchResult> resultList = (List<IEsptouchResult>) (List) espTouchTask.executeForResults(5);

                Log.e("BaseActivity", "resultList:" + resultList);

                // RxJava 2 rejects a null item by signalling an error, so an empty result list
                // also ends in showBindError through the error handler.
                emitter.onNext((resultList == null || resultList.isEmpty()) ? null : (EspTouchResult) resultList.get(0));

                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .take(1)
                .doOnDispose(() -> {
                    try {
                        if (espTouchTask != null) {
                            espTouchTask.interrupt();
                        }

                        System.out.println("BindDeviceWifiSmartlinkActivity.startEsptouch##interrupt");
                    } catch (Throwable t) {
                    }
                })
                .subscribe(result -> {
                    Log.e("BaseActivity", "onNext result:" + result);

                    // The device's local IP and its BSSID, passed as the MAC, go to the binder. A
                    // null address passes a null IP.
                    if (result != null && result.isSuc()) {
                        InetAddress address = result.getInetAddress();
                        String localIp = address == null ? null : address.getHostAddress();

                        Log.e("BaseActivity", "onNext result hostAddress:" + localIp);

                        smartLinker.emitProgressDone();
                        bindDevice(localIp, result.getBssid());
                    } else {
                        showBindError();
                    }
                }, t -> {
                    Log.e("BaseActivity", "onError", t);

                    showBindError();
                });
    }

    public String deviceUuid;
    public DeviceType2 deviceType;

    WifiHelper wifiHelper;
    SmartLinker smartLinker;

    private Disposable bindSubscription;

    private void disposeBind() {
        if (bindSubscription != null && !bindSubscription.isDisposed()) {
            bindSubscription.dispose();
            bindSubscription = null;
        }
    }

    /**
     * Needs the session token and the device uuid; without either, SmartLinker is told to time out
     * and a failure message is shown. The binder talks to the device at its local IP on port
     * 38899. Success calls emitFinish. Failure calls emitTimeout, shows a message, and also toasts
     * the exception's text when it is a MessageException or ApiException with a non-empty message.
     */
    private void bindDevice(final String deviceLocalIp, final String deviceMac) {

        final String rsdToken = App.instance.getToken();
        final int userId = App.instance.getUserId();

        if (TextUtils.isEmpty(rsdToken) || TextUtils.isEmpty(deviceUuid)) {
            Log.i("startSmartLinker", "TextUtils.isEmpty(rsdToken) || TextUtils.isEmpty(uuid)");

            smartLinker.emitTimeout();
            showMessage(R.string.softap_bind_failed);

            return;
        }

        bindSubscription = Observable.create(new WifiDeviceBinder(App.instance.getDeviceBindApi(), deviceLocalIp, 38899, deviceUuid, deviceMac, rsdToken, userId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(t -> {
                            Log.i("startSmartLinker", "设备绑定成功");

                            smartLinker.emitFinish();

                            Log.e("BaseActivity", Thread.currentThread().getName() + "onNext");
                        },
                        (final Throwable t) -> {
                            smartLinker.emitTimeout();

                            Log.i("startSmartLinker", "设备绑定失败");

                            showMessage(R.string.softap_bind_failed);

                            Log.e("BaseActivity", Thread.currentThread().getName() + "onError", t);
                            if (t instanceof MessageException || t instanceof ApiException) {
                                String message = t.getMessage();

                                if (!TextUtils.isEmpty(message)) {
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
    }

    /**
     * Called when EspTouch finds no device or fails. The message is shown before SmartLinker is
     * told to time out.
     */
    private void showBindError() {
        showMessage(R.string.softap_get_failed);

        smartLinker.emitTimeout();
    }

    /**
     * The window token comes from the focused field, or from the password field when neither has
     * focus. Both fields lose focus.
     */
    public void hideKeyboard() {
        EditText currentEdit = this.passwordEdit;

        if (ssidEdit.hasFocus()) {
            ssidEdit.clearFocus();
            currentEdit = this.ssidEdit;
        }

        if (passwordEdit.hasFocus()) {
            passwordEdit.clearFocus();
        }

        InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputmanger.hideSoftInputFromWindow(currentEdit.getWindowToken(), 0);
    }

    /**
     * The percent text is updated even when the progress bar is missing.
     */
    @Override
    public void onProgress(int progress) {
        if (progressBar != null) {
            this.progressBar.setProgress(progress);
        }
        this.percentText.setText(progress + "%");
    }

    /**
     * Only shows the retry button. Tapping it resets the panel to hidden at 0% without starting a
     * new run, so the user taps start again.
     */
    @Override
    public void onError() {
        this.retryButton.setVisibility(View.VISIBLE);

        retryButton.setOnClickListener(view -> {
            retryButton.setVisibility(View.GONE);

            progressLayout.setVisibility(View.INVISIBLE);

            progressBar.setProgress(0);
            percentText.setText("0%");

            messageText.setText(R.string.read_wifi_connected_state);
            messageText.setTextColor(Color.WHITE);

            retryButton.setVisibility(View.GONE);

            retryButton.setOnClickListener(null);
        });
    }

    /**
     * Asks the center screen to refresh bound devices and sets the panel to 100%. The retry button
     * then becomes the way out, finishing with RESULT_OK.
     */
    @Override
    public void onSuccess() {
        CenterActivity.refreshBoundDevices();

        this.progressBar.setProgress(100);
        this.percentText.setText("100%");

        showMessage(R.string.softap_bind_success);

        retryButton.setVisibility(View.VISIBLE);

        retryButton.setOnClickListener(view -> {
            setResult(RESULT_OK);

            finish();
        });
    }

    /**
     * Status text uses rgb(17, 168, 201), which sets it apart from the white text of the searching
     * state.
     */
    public void showMessage(int messageResId) {
        messageText.setText(messageResId);
        messageText.setTextColor(Color.rgb(17, 168, 201));
    }

    /**
     * With no connected Wi-Fi, a placeholder text goes into the SSID field. Otherwise the current
     * SSID is filled in with the cursor at its end.
     */
    final void fillSsidFromWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        if (networkInfo == null || !networkInfo.isConnected()) {
            ssidEdit.setText("无Wifi连接");
        } else {
            String sSid = getCurrentSsid();

            ssidEdit.setText(sSid);
            ssidEdit.setSelection(sSid.length());
        }
    }

    @Override
    protected void onLocationPermissionGranted() {
        fillSsidFromWifi();
    }
}
