/*
 * Shows one discovered device that has a single switch and lets the user turn it on or off. start
 * passes a device id as an extra, and onCreate resolves that id through App.instance, closing the
 * screen when no device matches. Tapping the switch image reads the state drawn last from the
 * image's tag and sends the opposite command through the app's remote API. A successful reply
 * writes the new state into the device record and redraws it. onDestroy disposes the pending
 * request and dismisses any device-info dialog opened from the menu.
 */
package rsd.ui.activity.brivovik;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import brivovik.BrivovikConfig;

import rsd.brivovik.entity.ControlRequest;
import rsd.brivovik.entity.DiscoveryResponse;
import rsd.ui.App;
import rsd.ui.R;
import app.ui.activity.BaseActivity;

public class BrivovikSlotActivity extends BaseActivity {
    /**
     * Holds the subscription of the most recent control request so that onDestroy can dispose it;
     * each tap assigns a new one.
     */
    private Disposable requestCall;
    /**
     * Set by loadDeviceFromIntent; a successful control reply writes the new switch value into
     * this object's properties.
     */
    DiscoveryResponse.Result device;

    private ImageView switchImage;
    private TextView statusText;

    /**
     * The id goes under the "deviceId" key, which is the key loadDeviceFromIntent reads back.
     */
    public static void start(Context context, String deviceId) {
        Intent intent = new Intent(context, BrivovikSlotActivity.class);
        intent.putExtra("deviceId", deviceId);
        context.startActivity(intent);
    }

    /**
     * Resolves the device from the launch intent. It returns false when the
     * intent, the extras or the id is missing or empty, or when the app finds no device for the
     * id.
     */
    protected boolean loadDeviceFromIntent() {
        Intent intent = getIntent();
        if (intent == null)
            return false;
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return false;
        String deviceID = bundle.getString("deviceId");
        if (TextUtils.isEmpty(deviceID))
            return false;
        device = App.instance.findDiscoveryResult(deviceID);
        return device != null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and views are set up only after a device is found, because initViews reads
        // device.properties and would fail on null.
        if (!loadDeviceFromIntent()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_brivovik_slot);
        initViews();
    }

    @Override
    protected void onDestroy() {
        cancelRequest();
        dismissDialog();
        super.onDestroy();
    }

    private void initViews() {
        switchImage = findViewById(R.id.brivovik_switch_image);
        statusText = findViewById(R.id.brivovik_status_text);
        switchImage.setOnClickListener(v -> {
                    Object tag = switchImage.getTag();
                    // The tag is the boolean stored by updateSwitchView; a null tag counts as
                    // closed, so the tap sends the open command.
                    if (tag != null && ((Boolean) tag)) {
                        sendSwitchCommand(device, DiscoveryResponse.switch_close);
                    } else {
                        sendSwitchCommand(device, DiscoveryResponse.switch_open);
                    }
                }

        );
        // The first draw shows on only when switch1 equals switch_open; any other value draws as
        // off.
        updateSwitchView(device.properties.switch1 == DiscoveryResponse.switch_open);
    }

    private void updateSwitchView(boolean statusOpen) {
        // The click listener reads this tag to decide the next command, so it must stay in step
        // with the image and text.
        switchImage.setTag(statusOpen);
        switchImage.setImageResource(statusOpen ? R.drawable.ic_outlet_on : R.drawable.ic_outlet_off);
        statusText.setText(statusOpen ? R.string.tip_open : R.string.tip_close);
    }

    private void cancelRequest() {
        // dispose() is called only when isDisposed() returns false, and the field is cleared only in
        // that case.
        if (requestCall != null && !requestCall.isDisposed()) {
            requestCall.dispose();
            requestCall = null;
        }
    }

    private void sendSwitchCommand(DiscoveryResponse.Result result, int op) {
        String brivovikCode = App.instance.getAuthCode();
        String authorization = BrivovikConfig.authorizationHeader(brivovikCode);

        // With no authorization header, no request is made and the tap gives no feedback.
        if (TextUtils.isEmpty(authorization)) return;

        // The call runs on an IO thread and delivers its result on the main thread, because both
        // handlers update views and show toasts.
        requestCall = App.instance.getBrivovikApi().controlDevice
                (authorization, new ControlRequest(result.deviceId, op))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        // The local state changes only after a successful reply, so a failed
                        // command leaves the image showing the old state.
                        device.properties.switch1 = op;
                        updateSwitchView(device.properties.switch1 == DiscoveryResponse.switch_open);
                        showShortToast("\u64cd\u4f5c\u6210\u529f");
                    } else if (TextUtils.isEmpty(response.msg)) {
                        showShortToast("\u64cd\u4f5c\u5931\u8d25");
                    } else {
                        showShortToast(response.msg);
                    }
                }, throwable -> {
                    // Any error raised by the call shows the same fixed failure text as an empty
                    // failure message.
                    showShortToast("\u64cd\u4f5c\u5931\u8d25");
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_brivovik_slot, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the device-info item is handled here; every other item is passed to the superclass.
        if (id == R.id.menu_device_info) {
            showDeviceInfo();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The device-info dialog, kept so that it can be replaced or dismissed in onDestroy.
     */
    private AlertDialog dialog;

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Shows a dialog with the device's name, type and id. Any earlier
     * dialog is dismissed first so only one stays open.
     */
    protected void showDeviceInfo() {
        // Returns without showing anything when no device has been resolved.
        if (device == null) return;

        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("\u8bbe\u5907\u4fe1\u606f");

        String message = "\u8bbe\u5907\u540d\u79f0\uff1a" + device.deviceName;
        message += "\n\u8bbe\u5907\u7c7b\u578b\uff1a" + device.deviceType;
        message += "\n\u8bbe\u5907deviceID\uff1a" + device.deviceId;

        builder.setMessage(message);

        // The button's handler is empty, because AlertDialog buttons close the dialog themselves.
        builder.setPositiveButton("\u786e\u5b9a", (dialog, which) -> {
        });
        dialog = builder.create();
        dialog.show();
    }
}
