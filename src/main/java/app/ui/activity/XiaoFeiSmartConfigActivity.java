/*
 * Collects the Wi-Fi parameters a new speaker needs and starts the Bluetooth step.
 * SmartConfigReceiver gets this activity, and onReceiveBroadcast refills the fields from the
 * phone's Wi-Fi state using the inherited getCurrentSsid, securityType and ipAddress. The same
 * refill runs when location permission is granted. Next passes the ssid, the typed password and
 * the last read ipAddress and securityType to XiaoFeiBluetoothActivity under REQUEST_BLUETOOTH.
 * RESULT_OK then travels back through this screen to the guide.
 */
package app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import rsd.ui.R;

/**
 * Wi-Fi details for a new speaker: the network the phone is on, its security type, the password
 * the user types and the phone's IP. Next hands them to XiaoFeiBluetoothActivity, which sends them
 * to the speaker over Bluetooth LE; its RESULT_OK is passed back to the caller.
 */
public class XiaoFeiSmartConfigActivity extends BindBaseActivity {

    /**
     * onActivityResult checks this code, and only RESULT_OK from the Bluetooth step is acted on.
     */
    private static final int REQUEST_BLUETOOTH = 1;

    public static void start(Activity activity, int requestCode) {
        // Started for a result, so the caller learns when a speaker was added.
        activity.startActivityForResult(new Intent(activity, XiaoFeiSmartConfigActivity.class), requestCode);
    }

    private EditText ssidEdit;
    private EditText passwordEdit;
    private TextView securityText;
    private TextView ipText;

    /**
     * Kept so onDestroy can unregister it, then set to null.
     */
    private SmartConfigReceiver connectivityReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaofei_smart_config);
        setTitle(R.string.setup_smart_config_title);

        ssidEdit = findViewById(R.id.edit_config_ssid);
        passwordEdit = findViewById(R.id.edit_config_password);
        securityText = findViewById(R.id.text_config_security);
        ipText = findViewById(R.id.text_config_ip);
        findViewById(R.id.btn_config_next).setOnClickListener(v -> startBluetoothConfig());

        // CONNECTIVITY_ACTION is sticky, so the receiver fills the fields once at registration.
        connectivityReceiver = new SmartConfigReceiver(this);
        registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // Requested after the receiver is registered. The fields may be filled once before
        // permission exists and again in onLocationPermissionGranted.
        requestLocationPermission();
    }

    @Override
    protected void onDestroy() {
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Refills the network name, security type and IP from the current Wi-Fi connection.
     */
    final void onReceiveBroadcast() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager == null ? null : connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // With no ConnectivityManager or no Wi-Fi connection, every field is cleared and the hint
        // says there is no Wi-Fi. Next then stops with setup_ssid_empty.
        if (networkInfo == null || !networkInfo.isConnected()) {
            ssidEdit.setText("");
            ssidEdit.setHint(R.string.setup_no_wifi);
            securityText.setText("");
            ipText.setText("");
            return;
        }
        // getCurrentSsid also refreshes securityType and ipAddress.
        String ssid = getCurrentSsid();
        ssidEdit.setText(ssid);
        // Puts the cursor at the end of the network name.
        ssidEdit.setSelection(ssid.length());
        String[] securityNames = getResources().getStringArray(R.array.setup_security_types);
        // securityType indexes setup_security_types, and a value outside the array is shown as the
        // number itself. For example, -1 always displays as "-1".
        securityText.setText(securityType >= 0 && securityType < securityNames.length ? securityNames[securityType] : String.valueOf(securityType));
        // SmartConfigPresenterImpl.ipToString turns the int ipAddress into display text.
        ipText.setText(SmartConfigPresenterImpl.ipToString(ipAddress));
    }

    @Override
    protected void onLocationPermissionGranted() {
        onReceiveBroadcast();
    }

    private void startBluetoothConfig() {
        String ssid = ssidEdit.getText().toString();
        // Only the network name is required; the password is passed on as typed, even when empty.
        if (TextUtils.isEmpty(ssid)) {
            showShortToastRes(R.string.setup_ssid_empty);
            return;
        }
        String password = passwordEdit.getText().toString();
        // ipAddress and securityType are not read again here. They are the values from the last
        // onReceiveBroadcast.
        XiaoFeiBluetoothActivity.start(this, ssid, password, ipAddress, securityType, REQUEST_BLUETOOTH);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A failed or cancelled set-up leaves this screen open so the password can be corrected.
        if (requestCode == REQUEST_BLUETOOTH && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
