/*
 * Sends Wi-Fi settings (SSID, password, local IP and security, all from the launch intent) to a
 * device, after the user picks a Bluetooth device from DeviceListFragment. Scanning runs while the
 * screen is in the foreground. If Bluetooth is off at creation, a receiver restarts scanning once
 * it turns on. The send button passes the settings and the chosen device to SmartConfigPresenter.
 * Its SmartConfigView callbacks forward each stage to SmartLinker and update the status text.
 * SmartLinker's own callbacks drive the progress bar, the error text and the activity result.
 */
package app.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Locale;

import rsd.bluetooth.DeviceListFragment;
import rsd.ui.R;

public class XiaoFeiBluetoothActivity extends BaseActivity implements SmartLinker.SmartLinkCallback, SmartConfigView, DeviceListFragment.OnDeviceSelectListener {

    /**
     * The caller receives RESULT_OK shortly after success, or RESULT_CANCELED after the user taps
     * the error text. localIp and security are handed unchanged to sendWifiConfig.
     */
    public static void start(Activity activity, String ssid, String password, int localIp, final int security, int requestCode) {
        Intent intent = new Intent(activity, XiaoFeiBluetoothActivity.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", password);
        intent.putExtra("localIp", localIp);
        intent.putExtra("security", security);
        activity.startActivityForResult(intent, requestCode);
    }

    private SmartLinker bluetoothPresenter;

    private SmartConfigPresenter transferHelper;

    private String wifiSsid;
    private String wifiPassword;
    private int localIp;
    private int security;

    private DeviceListFragment deviceListFragment;

    private TextView titleView;

    View progressLayout;
    ProgressBar progressBar;
    TextView percentView;
    TextView messageView;
    TextView errorView;

    /**
     * Only the "ssid" key is required. The password may be null, and localIp and security default
     * to 0.
     */
    private boolean readArguments() {
        Intent data = getIntent();
        if (data == null) {
            return false;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return false;
        }
        if (!bundle.containsKey("ssid")) {
            return false;
        }

        wifiSsid = bundle.getString("ssid");
        wifiPassword = bundle.getString("password");
        localIp = bundle.getInt("localIp", 0);
        security = bundle.getInt("security", 0);
        return true;
    }

    /**
     * A device with no Bluetooth adapter is treated the same as one with Bluetooth disabled.
     */
    private boolean isBluetoothDisabled() {
        BluetoothAdapter mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBtAdapter == null || !mBtAdapter.isEnabled();
    }


    private AlertDialog tipDialog;

    /**
     * The field is cleared only when the dialog is still showing. A dialog the user already closed
     * stays referenced until the next call replaces it.
     */
    private void dismissTipDialog() {
        if (tipDialog != null && tipDialog.isShowing()) {
            tipDialog.dismiss();
            tipDialog = null;
        }
    }

    private void showEnableBluetoothTip() {
        dismissTipDialog();
        tipDialog = new AlertDialog.Builder(this)
                .setMessage("请打开手机蓝牙")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    // The button only closes the dialog. The user must turn Bluetooth on
                    // themselves.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .create();
        tipDialog.show();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!readArguments()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_xiaofei_bluetooth);

        initViews();

        bluetoothPresenter = SmartLinker.create();
        // Set before any configuration run, so that SmartLinker's progress, error and success
        // callbacks reach this activity.
        bluetoothPresenter.setCallBack(this);

        initPresenter();

        // The receiver exists only when Bluetooth was off at creation, which is why onDestroy
        // unregisters it only when it is non-null.
        if (isBluetoothDisabled()) {
            showEnableBluetoothTip();
            stateReceiver = new BluetoothListenerReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(stateReceiver, filter);
        }

    }

    /**
     * Tracks what the fragment was last told, so startScanning and stopScanning call setScanning
     * only when the state changes.
     */
    private boolean scanning;

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning starts only when Bluetooth is on. onPause stops it again.
        if (!isBluetoothDisabled()) {
            startScanning();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        stopScanning();
    }

    @Override
    protected void onDestroy() {
        // The null checks cover an activity that finished in onCreate before the presenters were
        // created.
        if (bluetoothPresenter != null) {
            bluetoothPresenter.cancelSubscriptions();
        }

        if (transferHelper != null) {
            transferHelper.stopConfig();
            transferHelper.cancelRequests();
        }
        dismissTipDialog();
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_bluetooth, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_help) {
            RsdWebViewActivity.start(XiaoFeiBluetoothActivity.this, "帮助", "http://doc.vendor.example:2000/xf/index.html");
        }
        return super.onOptionsItemSelected(item);
    }

    private void initPresenter() {
        // Creates the presenter once; later calls keep the existing one.
        if (transferHelper == null) {
            transferHelper = new SmartConfigPresenterImpl(XiaoFeiBluetoothActivity.this);
        }
    }

    private void initViews() {
        titleView = findViewById(R.id.ble_title);
        // 点击标题重新扫描
        titleView.setOnClickListener(v -> {
            // Stopping first forces setScanning(false) and then setScanning(true), so a tap
            // restarts a scan that is already running.
            stopScanning();
            startScanning();
        });
        deviceListFragment = (DeviceListFragment) getFragmentManager().findFragmentById(R.id.ble_device_list);
        deviceListFragment.setOnDeviceSelectListener(this);
        // Scanning is stopped before the Wi-Fi settings are sent to the selected device. If
        // nothing is selected, only a toast is shown; without Bluetooth they go out by Neeze.
        findViewById(R.id.ble_send_button).setOnClickListener(v -> {
            stopScanning();
            BluetoothDevice device = selectedDevice;
            if (device == null && !isBluetoothDisabled()) {
                showShortToast("未选择音箱设备");
                return;
            }
            transferHelper.sendWifiConfig(this, wifiSsid, wifiPassword, localIp, security, device);
        });
        progressLayout = findViewById(R.id.progress_layout);
        // Stays hidden until onConfigStarted shows it.
        progressLayout.setVisibility(View.GONE);
        messageView = findViewById(R.id.ble_message_text);
        errorView = findViewById(R.id.ble_error_text);
        percentView = findViewById(R.id.ble_percent_text);
        progressBar = findViewById(R.id.ble_progress_bar);
    }

    private void startScanning() {
        if (!scanning) {
            scanning = true;
            deviceListFragment.setScanning(true);
        }
    }

    private void stopScanning() {
        if (scanning) {
            scanning = false;
            deviceListFragment.setScanning(false);
        }
    }

    private BluetoothDevice selectedDevice;

    @Override
    public void onDeviceSelected(BluetoothDevice device) {
        // The selection is only remembered here. It is read when the send button is pressed.
        selectedDevice = device;
    }

    @Override
    public void onDeviceCleared() {
        selectedDevice = null;
    }

    @Override
    public void onReady() {

    }

    @Override
    public void onProgress(int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        // Shows the value as a percentage: 42 becomes "42%".
        percentView.setText(String.format(Locale.getDefault(), "%d%%", progress));
    }

    @Override
    public void onError() {
        // The error stays until the user taps it, which ends the screen with RESULT_CANCELED.
        // onConfigStarted hides the error and removes the click handler.
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    @Override
    public void onSuccess() {
        // The device lists in CenterActivity are refreshed before this screen closes.
        CenterActivity.refreshXiaofeiDevices();
        CenterActivity.refreshBoundDevices();

        errorView.setVisibility(View.GONE);
        // Waits 1500 ms so the completed state stays visible, then sets RESULT_OK and finishes on
        // the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                });

            }
        }, 1500);
    }

    public void setStatusText(String text) {
        messageView.setText(text);
    }

    @Override
    public void postTask(Runnable run) {
        // runOnUiThread runs the task immediately when already on the UI thread, and otherwise
        // posts it.
        runOnUiThread(run);
    }

    @Override
    public void onConfigStarted() {
        // Starts SmartLinker and resets the panel to 0%, an empty status and no error, so a
        // repeated send starts from a clean state.
        bluetoothPresenter.startSmartLink();
        progressLayout.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        percentView.setText("0%");
        setStatusText("");
        errorView.setVisibility(View.GONE);
        errorView.setOnClickListener(null);
    }

    @Override
    public void showStatus(String msg) {
        setStatusText(msg);
    }

    @Override
    public void onWifiHandedOver() {
        // Only forwards the hand-over stage to SmartLinker.
        bluetoothPresenter.emitProgressDone();
    }

    /**
     * Shows 100% and the completed text. onConfigFinished(String) does the same and also sets a
     * status message.
     */
    @Override
    public void onConfigFinished() {
        bluetoothPresenter.emitFinish();
        progressBar.setProgress(100);
        percentView.setText(getString(R.string.text_completed));
    }

    @Override
    public void onConfigFinished(String msg) {
        bluetoothPresenter.emitFinish();
        progressBar.setProgress(100);
        percentView.setText(getString(R.string.text_completed));
        setStatusText(msg);
    }

    @Override
    public void onConfigFailed(String msg) {
        // A failure is reported to SmartLinker as a timeout. Here only the status text changes.
        bluetoothPresenter.emitTimeout();
        setStatusText(msg);
    }

    private BluetoothListenerReceiver stateReceiver;


    /**
     * An inner class, so it can call startScanning. Only the STATE_ON transition acts. A missing
     * state extra reads as 0 and is ignored.
     */
    public class BluetoothListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            switch (action) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    final int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        // 蓝牙开启成功
                        case BluetoothAdapter.STATE_ON:
                            startScanning();
                            break;
                    }
                    break;
            }
        }
    }
}
