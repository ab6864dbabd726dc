/*
 * Shows and changes two on/off values, Bluetooth open and Bluetooth mode, for the one bound device
 * whose uuid arrives in the launch intent. Both values live in bleOpen and bleMode, and
 * updateViews redraws the screen from them. Three sources write these flags: a fetch on every
 * resume that reads App's stream info, pushed transmission messages filtered by feedId, and
 * control requests that invert the flag when they fail. The push listener is added in onCreate and
 * removed in onDestroy, and each request's Disposable is disposed there too.
 */
package app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.brarevo.http.entity.DeviceControlRequest;
import com.brarevo.http.entity.DeviceCustomerbindlistResponse;
import com.brarevo.ws.entity.TransmissionStateMessage;
import com.brarevo.ws.entity.WsConstant;

import java.util.ArrayList;
import java.util.List;

import rsd.ui.App;
import rsd.ui.R;

public class XiaoFeiBleSetActivity extends BaseActivity {
    /**
     * These ids serve three roles: they are matched against pushed stream_id values, used as
     * command names in control requests, and used as keys for getStreamInfo.
     */
    private static final String STREAM_BLE_OPEN = "stream_ble_open";
    private static final String STREAM_BLE_MODE = "stream_ble_mode";

    /**
     * Read from the "uuid" extra. It must be non-empty and belong to a bound device, or the
     * activity finishes before any view exists.
     */
    protected String uuid;
    /**
     * Copied from the bind result. It filters pushed messages and addresses both the fetch and the
     * control requests.
     */
    protected long feedId;

    TextView titleView;

    Switch bleSwitch;

    LinearLayout controlLayout;
    ImageView iconLeft;
    ImageView iconRight;

    /**
     * Only the string "1" maps to true. Every other value, or a missing stream, maps to false.
     */
    boolean bleOpen = false;
    boolean bleMode = false;

    Disposable streamSubscription;

    /**
     * Returns false when the intent, the extras, the uuid or the bind result is missing. feedId is
     * set only on the true path.
     */
    private boolean loadArguments() {
        Intent data = getIntent();
        if (data == null) {
            return false;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return false;
        }
        uuid = bundle.getString("uuid");

        if (TextUtils.isEmpty(uuid)) {
            return false;
        }

        DeviceCustomerbindlistResponse.Result result = App.instance.findBindResultByUuid(uuid);

        if (result == null) {
            return false;
        }
        feedId = result.feedId;
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This check runs before setContentView, so a bad launch inflates nothing. The views,
        // streamListener and the subscriptions then stay null, and the null checks in onDestroy
        // cover that case.
        if (!loadArguments()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_xiaofei_ble);
        initViews();

        // This registration is paired with the removal in onDestroy. The listener reads feedId, so
        // it must come after loadArguments.
        streamListener = createStreamListener();
        App.instance.addTransmissionListener(streamListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state is fetched again on every resume, so changes made while the screen was hidden
        // show up on return.
        fetchStreamStatus();
    }

    @Override
    protected void onDestroy() {
        cancelStreamQuery();
        cancelOpenRequest();
        cancelModeRequest();

        if (streamListener != null) {
            App.instance.removeTransmissionListener(streamListener);
        }

        super.onDestroy();
    }

    private App.TransmissionListener streamListener;

    private App.TransmissionListener createStreamListener() {
        return new App.TransmissionListener() {
            @Override
            public void onMessage(TransmissionStateMessage msg) {
                if (msg == null || msg.data == null) {
                    return;
                }
                // The cast assumes msg.data holds a Data. The checks that follow drop messages
                // without streams or a device, messages for another feed_id, and any code other
                // than transmission data.
                TransmissionStateMessage.Data data = (TransmissionStateMessage.Data) msg.data;
                if (data.streams == null || data.device == null) {
                    return;
                }

                if(feedId != data.device.feed_id){ // 不是当前设备
                    return;
                }

                if (msg.code != WsConstant.CODE_S2C_TRANSMISSION_DATA) {
                    return;
                }

                for (TransmissionStateMessage.Streams stream : data.streams) {
                    if (stream == null || TextUtils.isEmpty(stream.stream_id) || stream.datapoints == null) {
                        continue;
                    }
                    for (TransmissionStateMessage.Datapoints item : stream.datapoints) {

                        if (item == null) {
                            continue;
                        }

                        // Every datapoint overwrites the flag and triggers a redraw, so the last
                        // one wins. For example, bleOpen datapoints "0" then "1" leave bleOpen
                        // true.
                        if (stream.stream_id.equals(STREAM_BLE_OPEN)) {
                            bleOpen = item.value.equals("1");
                            updateViews();
                        } else if (stream.stream_id.equals(STREAM_BLE_MODE)) {
                            bleMode = item.value.equals("1");
                            updateViews();
                        }

                    }
                }
            }
        };
    }

    private void initViews() {
        titleView = findViewById(R.id.tv_title);
        // The last four characters of the uuid are appended to the name: "A1B2C3D4" gives
        // "<simple_name>-C3D4". A uuid of four characters or fewer keeps the layout's own title.
        if (uuid.length() > 4) {
            String desc = getString(R.string.simple_name) + "-" + uuid.substring(uuid.length() - 4, uuid.length());
            titleView.setText(desc);
        }
        bleSwitch = findViewById(R.id.toggle_bluetooth);
        bleSwitch.setOnClickListener(new BleSwitchListener(this));
        controlLayout = findViewById(R.id.layout_control);

        iconLeft = findViewById(R.id.iv_left);
        iconRight = findViewById(R.id.iv_right);


        findViewById(R.id.btn_enable).setOnClickListener(new BleEnableListener(this));
        findViewById(R.id.btn_disable).setOnClickListener(new BleDisableListener(this));
    }

    /**
     * Only redraws from bleOpen and bleMode and never changes them. Callers set the flags first.
     * The mode controls show only while Bluetooth is on. bleMode true marks the left icon as
     * selected, and false marks the right one.
     */
    private void updateViews() {
        bleSwitch.setChecked(bleOpen);
        controlLayout.setVisibility(bleOpen ? View.VISIBLE : View.INVISIBLE);
        if (bleMode) {
            iconLeft.setBackgroundResource(R.drawable.ic_device_select);
            iconRight.setBackgroundResource(R.drawable.ic_device_normal);
        } else {
            iconLeft.setBackgroundResource(R.drawable.ic_device_normal);
            iconRight.setBackgroundResource(R.drawable.ic_device_select);
        }
    }

    /**
     * Disposes only a live subscription and then clears the field. A second call does nothing.
     */
    private void cancelStreamQuery() {
        if (streamSubscription != null && !streamSubscription.isDisposed()) {
            streamSubscription.dispose();
            streamSubscription = null;
        }
    }

    /**
     * Without a token nothing is fetched and the flags keep their values. Errors are ignored. On
     * success the values are read back through App.getStreamInfo, not taken from the response.
     */
    private void fetchStreamStatus() {
        String rsdToken = App.instance.getToken();
        if (TextUtils.isEmpty(rsdToken)) {
            return;
        }
        streamSubscription =
                App.instance
                        .getDeviceStream(rsdToken, feedId)
                        .subscribe(reponse -> {
                            if (reponse.isSuccess()) {
                                applyStreamStates();
                            }
                        }, throwable -> {
                        });
    }

    private void applyStreamStates() {
        App.StreamInfo openStreamInfo = App.instance.getStreamInfo(feedId, STREAM_BLE_OPEN);
        // A missing stream counts as off.
        bleOpen = openStreamInfo != null && TextUtils.equals(openStreamInfo.streamValue, "1");

        App.StreamInfo modeStreamInfo = App.instance.getStreamInfo(feedId, STREAM_BLE_MODE);
        bleMode = modeStreamInfo != null && TextUtils.equals(modeStreamInfo.streamValue, "1");
        updateViews();
    }

    Disposable openSubscription;

    private void cancelOpenRequest() {
        if (openSubscription != null && !openSubscription.isDisposed()) {
            openSubscription.dispose();
            openSubscription = null;
        }
    }

    /**
     * Sends the current bleOpen as a single command, "1" or "0", for this feedId. The request runs
     * on the io scheduler, and its result is handled on the main thread.
     */
    final void sendOpenCommand() {
        String rsdToken = App.instance.getToken();
        if (TextUtils.isEmpty(rsdToken)) {
            return;
        }
        String value = (bleOpen) ? "1" : "0";
        List<DeviceControlRequest.Command> commandList = new ArrayList<>();
        commandList.add(new DeviceControlRequest.Command(STREAM_BLE_OPEN, value));
        DeviceControlRequest request = new DeviceControlRequest(feedId, commandList);
        openSubscription = getApiService().controlDevice(rsdToken, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        // On success the flag already holds the value that was sent, so only a
                        // redraw is needed.
                        updateViews();
                    } else {
                        if (!TextUtils.isEmpty(response.msg)) {
                            showShortToast(response.msg);
                        } else {
                            showShortToast("操作失败");
                        }
                        // On rejection the flag is inverted back. For example, bleOpen true is
                        // sent as "1", the server rejects it, bleOpen becomes false and the switch
                        // is unchecked.
                        bleOpen = !bleOpen;
                        updateViews();
                    }
                }, throwable -> {
                    // A thrown error gets the same rollback, but always with the generic toast
                    // text.
                    showShortToast("操作失败");
                    bleOpen = !bleOpen;
                    updateViews();
                });
    }


    Disposable modeSubscription;

    private void cancelModeRequest() {
        if (modeSubscription != null && !modeSubscription.isDisposed()) {
            modeSubscription.dispose();
            modeSubscription = null;
        }
    }

    /**
     * Follows the same flow as sendOpenCommand, but for the mode stream. A failure inverts bleMode
     * and redraws the left and right icons.
     */
    final void sendModeCommand() {
        String rsdToken = App.instance.getToken();
        if (TextUtils.isEmpty(rsdToken)) {
            return;
        }
        String value = (bleMode) ? "1" : "0";
        List<DeviceControlRequest.Command> commandList = new ArrayList<>();
        commandList.add(new DeviceControlRequest.Command(STREAM_BLE_MODE, value));
        DeviceControlRequest request = new DeviceControlRequest(feedId, commandList);

        modeSubscription = getApiService().controlDevice(rsdToken, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        updateViews();
                    } else {
                        if (!TextUtils.isEmpty(response.msg)) {
                            showShortToast(response.msg);
                        } else {
                            showShortToast("操作失败");
                        }
                        bleMode = !bleMode;
                        updateViews();
                    }
                }, throwable -> {
                    showShortToast("操作失败");
                    bleMode = !bleMode;
                    updateViews();
                });
    }


    /**
     * The uuid must be that of a bound device, or the screen closes at once.
     */
    public static void start(Context context, String uuid) {
        Intent starter = new Intent(context, XiaoFeiBleSetActivity.class);
        starter.putExtra("uuid", uuid);
        context.startActivity(starter);
    }
}
