/*
 * Shows one bound device's name and online state. Each of the screen's buttons either launches a
 * per-device activity directly or calls a callback supplied by the host. A caller builds the
 * fragment with newInstance and may attach a DeviceDetailCallback through setCallback.
 * onViewCreated then reloads both ids from the arguments, looks up the bind record, fills the
 * header and wires every button. Activity launches pass deviceUuid, except the clock screen, which
 * takes xiaofeiDeviceId.
 */
package rsd.ui.device;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarevo.http.entity.DeviceCustomerbindlistResponse;

import rsd.ui.App;
import rsd.ui.R;
import app.ui.activity.XiaoFeiBleSetActivity;
import app.ui.activity.XiaoFeiClockActivity;
import app.ui.activity.XiaoFeiDlnaSetActivity;
import app.ui.activity.XiaoFeiFirmwareUpdateActivity;
import app.ui.activity.XiaoFeiInfraredActivity;

public class DeviceDetailFragment extends ToastFragment {

    String deviceUuid;
    String xiaofeiDeviceId;

    DeviceCustomerbindlistResponse.Result bindResult;

    /**
     * The fields are assigned directly so the ids are usable right away. Either id may be null and
     * is stored as given.
     */
    public static DeviceDetailFragment newInstance(String deviceUuid, String xiaofeiDeviceId) {
        DeviceDetailFragment fragment = new DeviceDetailFragment();
        fragment.deviceUuid = deviceUuid;
        fragment.xiaofeiDeviceId = xiaofeiDeviceId;
        // Kept as arguments too: a fragment that the system recreates gets only those back.
        Bundle args = new Bundle();
        args.putString("deviceUuid", deviceUuid);
        args.putString("xiaofeiDeviceId", xiaofeiDeviceId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_device_detail, container, false);
    }

    TextView nameView;
    TextView statusIcon;
    TextView statusText;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameView = view.findViewById(R.id.nameTxtv);
        statusIcon = view.findViewById(R.id.iconTxtv);
        statusText = view.findViewById(R.id.stateTxtv);

        // Overwrites the fields from the arguments. On first creation these hold the same values;
        // after recreation they are the only source.
        if (getArguments() != null) {
            deviceUuid = getArguments().getString("deviceUuid");
            xiaofeiDeviceId = getArguments().getString("xiaofeiDeviceId");
        }
        // When no bind record matches the uuid, the name and status views keep whatever the layout
        // defines.
        bindResult = App.instance.findBindResultByUuid(deviceUuid);
        if (bindResult != null) {
            nameView.setText(bindResult.deviceName);
            // The status dot and text both follow onLine: green with the online string when true,
            // red with the offline string otherwise.
            if (bindResult.onLine) {
                statusIcon.setBackgroundResource(R.drawable.state_green);
                statusText.setText(R.string.online);
            } else {
                statusIcon.setBackgroundResource(R.drawable.state_red);
                statusText.setText(R.string.offline);
            }
        }

        view.findViewById(R.id.ctrlnaviTxtv).setOnClickListener(v -> {
            openInfrared();
        });

        view.findViewById(R.id.gqnaviTxtv).setOnClickListener(v -> {
            openClock();
        });

        view.findViewById(R.id.blenaviTxtv).setOnClickListener(v -> {
            openBleSet();
        });

        view.findViewById(R.id.dlnanaviTxtv).setOnClickListener(v -> {
            openDlnaSet();
        });

        view.findViewById(R.id.unbinddeviTxtv).setOnClickListener(v -> {
            // Every callback button does nothing until setCallback supplies a listener, and again
            // after onDestroy clears it.
            if (callback != null) {
                callback.onRenameClick(deviceUuid);
            }
        });

        view.findViewById(R.id.updatefwTxtv).setOnClickListener(v -> {
            openFirmwareUpdate();
        });

        view.findViewById(R.id.freshDeviceImgv).setOnClickListener(v -> {
            if (callback != null) {
                callback.onDeviceInfoClick(deviceUuid);
            }
        });

        view.findViewById(R.id.deleteDeviceImgv).setOnClickListener(v -> {
            if (callback != null) {
                callback.onFactoryResetClick(deviceUuid);
            }
        });

        view.findViewById(R.id.controlBtn).setOnClickListener(v -> {
            if (callback != null) {
                callback.onUnbindClick(deviceUuid, xiaofeiDeviceId);
            }
        });
    }

    @Override
    public void onDestroy() {
        // The callback is dropped before the base teardown, so a destroyed fragment no longer
        // holds the host's listener and later clicks do nothing.
        callback = null;
        super.onDestroy();
    }

    public void setCallback(DeviceDetailCallback callback) {
        this.callback = callback;
    }

    /**
     * A single listener, replaced by each setCallback call. When it is null, none of the callback
     * buttons react.
     */
    private DeviceDetailCallback callback;

    public interface DeviceDetailCallback {

        void onRenameClick(String deviceUuid);

        void onDeviceInfoClick(String deviceUuid);

        void onFactoryResetClick(String deviceUuid);

        void onUnbindClick(String deviceUuid, String xiaofeiDeviceId);
    }

    //打开遥控 界面
    private void openInfrared() {
        // The launch helpers pass the hosting activity to each screen's static start method. They
        // are only invoked from click listeners, after the view exists.
        XiaoFeiInfraredActivity.start(getActivity(), deviceUuid);
    }

    //打开定时 界面
    private void openClock() {
        XiaoFeiClockActivity.start(getActivity(), xiaofeiDeviceId);
    }

    //打开蓝牙设置 界面
    private void openBleSet() {
        XiaoFeiBleSetActivity.start(getActivity(), deviceUuid);
    }

    //打开DLNA设置 界面
    private void openDlnaSet() {
        XiaoFeiDlnaSetActivity.start(getActivity(), deviceUuid);
    }

    //打开固件更新 界面
    private void openFirmwareUpdate() {
        XiaoFeiFirmwareUpdateActivity.start(getActivity(), deviceUuid);
    }
}
