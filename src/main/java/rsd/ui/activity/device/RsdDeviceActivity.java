/*
 * Base screen for one bound device. It resolves the device from the launching intent's "uuid"
 * extra and keeps shown stream values current from three sources: server pushes, a one-off stream
 * fetch and successful control commands. All three feed dispatchStreamValue, which subclasses
 * override (calling super) to update their own views. It also provides shared actions that
 * subclasses trigger: rename, unbind, software version check and update, device info and admin
 * phone lookup. Each request keeps its Disposable in a field, and the confirm, info, admin-phone
 * and progress dialogs keep their references, so onDestroy can cancel and close them.
 * loadDeviceFromIntent must succeed first, because the other methods rely on device and feedId.
 */
package rsd.ui.activity.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.brarevo.http.entity.BaseResponse;
import com.brarevo.http.entity.BindModifyRequest;
import com.brarevo.http.entity.DeviceAdminRequest;
import com.brarevo.http.entity.DeviceAdminResponse;
import com.brarevo.http.entity.DeviceControlRequest;
import com.brarevo.http.entity.DeviceControlResponse;
import com.brarevo.http.entity.DeviceCustomerbindlistResponse;
import com.brarevo.http.entity.DeviceDisbindRequest;
import com.brarevo.http.entity.DeviceDisbindResponse;
import com.brarevo.http.entity.DeviceSoftversionIssueResponse;
import com.brarevo.http.entity.DeviceSoftversionQueryRequest;
import com.brarevo.http.entity.DeviceSoftversionQueryResponse;
import com.brarevo.http.entity.GetDeviceStreamResponse;
import com.brarevo.ws.entity.TransmissionStateMessage;

import app.device2.VersionComparator;
import app.device2.DeviceType2;

import java.util.ArrayList;
import java.util.List;

import rsd.ui.App;
import rsd.ui.R;
import app.ui.activity.BaseActivity;
import app.ui.activity.CenterActivity;

/**
 * Abstract: a subclass supplies the layout and wires the base pieces in onCreate. RsdSlotActivity,
 * for example, calls loadDeviceFromIntent, then registers createStreamListener's listener with
 * App, then calls loadStreamValues.
 */
public abstract class RsdDeviceActivity extends BaseActivity {

    /**
     * Picks the screen from the device type decoded from the uuid. Only DeviceType2.ATARW1A2 maps
     * to a screen (RsdSlotActivity), so any other type, or a null uuid, starts nothing. The uuid
     * travels as the "uuid" extra that loadDeviceFromIntent reads back.
     */
    public static void startDeviceActivity(Context context, String uuid) {
        DeviceType2 deviceType = DeviceType2.fromUuid(uuid);
        if (uuid == null) {
            return;
        }

        Intent intent = null;
        if (deviceType == DeviceType2.ATARW1A2) {
            intent = new Intent(context, RsdSlotActivity.class);
        }
        if (intent == null) {
            return;
        }

        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }

    /**
     * Filled by loadDeviceFromIntent from the bound-device record; feedId keys every stream cache
     * lookup and most requests below.
     */
    protected long feedId;
    protected String uuid;
    protected String deviceId;
    protected DeviceCustomerbindlistResponse.Result device;
    /**
     * Baseline soft version recorded when an update is issued; while it is empty,
     * onSoftVersionChanged ignores every soft-version value.
     */
    private String currentSoftVersion = "";

    /**
     * Returns false, leaving the fields unset, when the intent, its extras, a non-empty "uuid"
     * extra or App's bound record for that uuid is missing. RsdSlotActivity finishes on false. On
     * success the fields are copied from the record rather than from the extra.
     */
    protected boolean loadDeviceFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }
        String uuid = bundle.getString("uuid");
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }

        // A uuid that is not among App's bound devices fails here even though the extra is
        // present.
        device = App.instance.findBindResultByUuid(uuid);
        if (device == null) {
            return false;
        }

        this.feedId = this.device.feedId;
        this.uuid = this.device.uuid;
        this.deviceId = this.device.deviceId;

        return true;
    }

    /**
     * Builds a push listener; the caller must register it with App and remove it later. Messages
     * whose device feed_id differs from this device's feedId are dropped. Null or id-less streams
     * and null datapoints are skipped, and every other datapoint value goes to dispatchStreamValue
     * in order. For example, a stream with three datapoints dispatches three times, and the last
     * value is what the views end up showing.
     */
    protected App.TransmissionListener createStreamListener() {
        return msg -> {
            if (device == null) {
                return;
            }

            if (msg == null) {
                return;
            }

            TransmissionStateMessage.Data data = (TransmissionStateMessage.Data) msg.data;
            if (data == null || data.streams == null || data.device == null) {
                return;
            }

            long feedId = data.device.feed_id;
            if (device.feedId != feedId) {
                return;
            }

            for (TransmissionStateMessage.Streams stream : data.streams) {
                if (stream == null) {
                    continue;
                }
                if (TextUtils.isEmpty(stream.stream_id)) {
                    continue;
                }
                if (stream.datapoints == null) {
                    continue;
                }

                for (TransmissionStateMessage.Datapoints datapoint : stream.datapoints) {
                    if (datapoint == null) {
                        continue;
                    }
                    dispatchStreamValue(stream.stream_id, datapoint.value);
                }
            }
        };
    }

    /**
     * Single entry point for every stream value. The base only checks for a finished software
     * update, so overrides must call super to keep that detection working.
     */
    protected void dispatchStreamValue(String stream_id, String value) {
        onSoftVersionChanged(stream_id, value);
    }

    // A soft version that differs from the one recorded at update start means the update finished
    protected void onSoftVersionChanged(String streamId, String streamValue) {
        // Only matters while an update is pending, when currentSoftVersion holds the pre-update
        // version. Example: recorded "1.0" and pushed "1.1" closes the progress dialog and shows
        // the success toast; pushed "1.0" does nothing.
        if (!streamId.equals("_soft_version")) {
            return;
        }
        // Empty when no update has been issued, or when no version was cached at the moment it was
        // issued.
        if (TextUtils.isEmpty(currentSoftVersion)) {
            return;
        }
        if (currentSoftVersion.equals(streamValue)) {
            return;
        }
        dismissProgressDialog();
        showLongToast("更新成功！");
    }

    /**
     * Each request field is cleared and set to null only when isDisposed() returns false, so a
     * field can still hold a finished request.
     */
    Disposable streamSubscription;

    private void cancelStreamSubscription() {
        if (streamSubscription != null && !streamSubscription.isDisposed()) {
            streamSubscription.dispose();
            streamSubscription = null;
        }
    }

    /**
     * Fetches the device's current stream values once and feeds each
     * through dispatchStreamValue to set the initial UI. Errors are ignored, and an empty or
     * missing result changes nothing.
     */
    protected void loadStreamValues() {
        final String token = App.instance.getToken();

        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Unlike the other requests, no subscribeOn or observeOn is applied here, so the callback
        // thread depends on what App.getDeviceStream returns.
        streamSubscription = App.instance.getDeviceStream(token, feedId).subscribe((GetDeviceStreamResponse response) -> {
                    if (response.isSuccess()) {
                        if (response.result == null) {
                            return;
                        }
                        if (response.result.streams == null) {
                            return;
                        }
                        if (response.result.streams.isEmpty()) {
                            return;
                        }
                        for (GetDeviceStreamResponse.Stream stream : response.result.streams) {
                            // Each stream's current_value takes the same path as pushed
                            // datapoints, so subclasses handle initial and live values in one
                            // place.
                            dispatchStreamValue(stream.stream_id, stream.current_value);
                        }
                    }
                }
                , t -> {
                });
    }

    private Disposable controlSubscription;

    private void cancelControlSubscription() {
        if (controlSubscription != null && !controlSubscription.isDisposed()) {
            controlSubscription.dispose();
            controlSubscription = null;
        }
    }

    /**
     * Sends one command setting stream_id to value for this feed. On success the value is written
     * to App's stream cache and then dispatched locally, so views update without waiting for a
     * push. On failure the server's msg is shown if present, otherwise a generic failure toast.
     * Example: controlStream("plugseat1", "1") turns RsdSlotActivity's switch on once the reply
     * succeeds.
     */
    public void controlStream(String stream_id, String value) {
        final String token = App.instance.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        List<DeviceControlRequest.Command> control = new ArrayList<>();
        control.add(new DeviceControlRequest.Command(stream_id, value));

        DeviceControlRequest request = new DeviceControlRequest(feedId, control);
        controlSubscription = getApiService().controlDevice(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((DeviceControlResponse response) -> {
                            if (response.isSuccess()) {
                                // The cache is written before dispatching, so getStreamInfo reads
                                // during or after the dispatch return the new value.
                                App.instance.updateStreamInfo(feedId, stream_id, value, null, null);
                                dispatchStreamValue(stream_id, value);
                                showShortToast("操作成功");
                            } else {
                                if (!TextUtils.isEmpty(response.msg)) {
                                    showShortToast(response.msg);
                                } else {
                                    showShortToast("操作失败");
                                }
                            }
                        }
                        , t -> {
                            showShortToast("操作失败");
                        });
    }

    /**
     * Cancels all seven request fields and closes the four tracked dialogs before teardown, so no
     * callback runs against a destroyed screen. Subclasses remove their push listener before
     * calling this.
     */
    @Override
    protected void onDestroy() {
        cancelControlSubscription();
        cancelStreamSubscription();
        cancelBindSubscription();
        cancelDisbindSubscription();
        cancelFirmwareSubscription();
        dismissAdminPhoneDialog();
        dismissProgressDialog();
        cancelAdminSubscription();
        dismissInfoDialog();
        dismissConfirmDialog();
        cancelSoftVersionSubscription();
        super.onDestroy();
    }

    /**
     * True only when the bound record has mainSubType 1; any other value, or no device, counts as
     * a main device.
     */
    protected boolean isSubDevice() {
        if (device == null) {
            return false;
        }

        return device.mainSubType == 1;
    }

    Disposable bindSubscription;

    private void cancelBindSubscription() {
        if (bindSubscription != null && !bindSubscription.isDisposed()) {
            bindSubscription.dispose();
            bindSubscription = null;
        }
    }

    /**
     * Prompts for a name and, when it is non-empty and a token exists, sends a bind modification
     * for the device's deviceId. Only success is handled: the title changes, a toast shows and
     * CenterActivity's bound-device list is refreshed. Failed replies and errors are silent.
     */
    protected void renameDevice() {
        showInputDialog((String deviceName) -> {
            if (TextUtils.isEmpty(deviceName)) {
                return;
            }

            final String token = App.instance.getToken();
            if (TextUtils.isEmpty(token)) {
                return;
            }

            final String deviceId = device.deviceId;

            bindSubscription = getApiService().modifyBind(token, new BindModifyRequest(deviceId, deviceName))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe((BaseResponse response) -> {
                                if (response.isSuccess()) {
                                    setTitle(deviceName);
                                    showShortToastRes(R.string.tip_update_succeeded);
                                    CenterActivity.refreshBoundDevices();
                                }
                            }
                            , t -> {
                            });
        });
    }

    /**
     * Opens the delete confirmation; the positive button runs deleteDevice
     * and cancel does nothing.
     */
    protected void confirmDelete() {
        showConfirmDialog(this, (dialog, which) -> deleteDevice(), (dialog, which) -> {
        });
    }

    private AlertDialog confirmDialog;

    private void dismissConfirmDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }

    /**
     * Any previous confirm dialog is closed first, so at most one is tracked and onDestroy can
     * close it.
     */
    private void showConfirmDialog(Activity activity, DialogInterface.OnClickListener sure, DialogInterface.OnClickListener cancel) {
        dismissConfirmDialog();

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
        dialogBuilder.setMessage("是否确定删除");
        dialogBuilder.setTitle("删除");
        dialogBuilder.setNegativeButton("取消", cancel);
        dialogBuilder.setPositiveButton("删除", sure);
        confirmDialog = dialogBuilder.create();
        confirmDialog.show();
    }

    Disposable disbindSubscription;

    private void cancelDisbindSubscription() {
        if (disbindSubscription != null && !disbindSubscription.isDisposed()) {
            disbindSubscription.dispose();
            disbindSubscription = null;
        }
    }

    /**
     * Unbinds by deviceId through App. On success the activity finishes, so this screen does not
     * stay open for a device that was just unbound. A missing device, deviceId or token returns
     * without any feedback.
     */
    private void deleteDevice() {
        if (device == null) {
            return;
        }

        if (TextUtils.isEmpty(device.deviceId)) {
            return;
        }

        final String token = App.instance.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        disbindSubscription = App.instance.unbindDevice(true, token, new DeviceDisbindRequest(device.deviceId), null)
                .subscribe((DeviceDisbindResponse response) -> {
                            if (response.isSuccess()) {
                                showShortToast("删除设备成功");
                                finish();
                            } else {
                                showShortToast("删除设备失败");
                            }
                        }
                        , t -> {
                            showShortToast("删除设备失败");
                        });
    }

    Disposable softVersionSubscription;

    private void cancelSoftVersionSubscription() {
        if (softVersionSubscription != null && !softVersionSubscription.isDisposed()) {
            softVersionSubscription.dispose();
            softVersionSubscription = null;
        }
    }

    /**
     * Asks the server for the latest software version. Every unusable reply
     * (failure, null or empty list, null first entry, empty version) shows the same failure toast.
     * Only the first list entry is used.
     */
    protected void checkSoftVersion() {
        final String token = App.instance.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        if (device == null) {
            return;
        }

        final long feedId = device.feedId;

        DeviceSoftversionQueryRequest request = new DeviceSoftversionQueryRequest(feedId);
        softVersionSubscription = getApiService().querySoftversion(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((DeviceSoftversionQueryResponse response) -> {
                    if (!response.isSuccess()) {
                        showLongToastRes(R.string.tip_get_version_failed);
                        return;
                    }
                    if (response.resultlist == null) {
                        showLongToastRes(R.string.tip_get_version_failed);
                        return;
                    }
                    if (response.resultlist.isEmpty()) {
                        showLongToastRes(R.string.tip_get_version_failed);
                        return;
                    }

                    DeviceSoftversionQueryResponse.Result result = response.resultlist.get(0);
                    if (result == null) {
                        showLongToastRes(R.string.tip_get_version_failed);
                        return;
                    }
                    if (TextUtils.isEmpty(result._soft_version)) {
                        showLongToastRes(R.string.tip_get_version_failed);
                        return;
                    }

                    // Offers the update when no current version is cached, or when
                    // VersionComparator reports the server version as newer; otherwise it reports
                    // the cached version as current. Example: with no cached "_soft_version", the
                    // update prompt always appears.
                    App.StreamInfo streamInfo = App.instance.getStreamInfo(feedId, "_soft_version");
                    if (streamInfo == null
                            || TextUtils.isEmpty(streamInfo.streamValue)
                            || VersionComparator.isNewerVersion(result._soft_version, streamInfo.streamValue)) {
                        // Neither of these dialogs is stored in a field, so onDestroy does not
                        // close them.
                        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
                        dialog.setMessage("设备程序最新版本为（" + result._soft_version + "），是否更新？");
                        dialog.setPositiveButton("更新", (dialog1, which) -> {
                            // Choosing update sends the issue request; the dialog itself does
                            // nothing else.
                            updateFirmware();
                        });
                        dialog.setNegativeButton("暂不更新", (dialog1, which) -> {
                        });
                        dialog.create().show();
                    } else {
                        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
                        dialog.setMessage("设备程序版本（" + streamInfo.streamValue + "）已经是最新版本，不需要更新！");
                        dialog.setPositiveButton("确定", (dialog1, which) -> {
                        });
                        dialog.create().show();
                    }
                }
                , t -> {
                    showLongToastRes(R.string.tip_get_version_failed);
                });
    }

    ProgressDialog progressDialog;

    /**
     * Reuses the existing dialog if there is one; dismissProgressDialog sets it to null after
     * dismissing, so the next call builds a new one.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        progressDialog.setMessage(getString(R.string.tip_device_updating));
        progressDialog.show();
    }

    /**
     * Called when onSoftVersionChanged sees a new version, and from onDestroy.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    Disposable firmwareSubscription;

    private void cancelFirmwareSubscription() {
        if (firmwareSubscription != null && !firmwareSubscription.isDisposed()) {
            firmwareSubscription.dispose();
            firmwareSubscription = null;
        }
    }

    /**
     * Asks the server to push software to this feed. On success it records the cached pre-update
     * version as the baseline and shows the progress dialog, which onSoftVersionChanged closes
     * when a different version arrives.
     */
    private void updateFirmware() {
        final String token = App.instance.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (device == null) {
            return;
        }

        final long feedId = device.feedId;
        firmwareSubscription = getApiService().issueSoftversion(token, String.valueOf(feedId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((DeviceSoftversionIssueResponse response) -> {
                            if (response.isSuccess()) {
                                App.StreamInfo streamInfo = App.instance.getStreamInfo(feedId, "_soft_version");
                                // The baseline must be set here, on success, so that later pushed
                                // or fetched versions are compared against the version from before
                                // the update.
                                currentSoftVersion = (streamInfo == null) ? "" : streamInfo.streamValue;
                                showProgressDialog();
                            } else {
                                showLongToastRes(R.string.tip_get_version_failed);
                            }
                        }
                        , t -> {
                            showLongToastRes(R.string.tip_get_version_failed);
                        });
    }

    /**
     * Formats one line as a newline, the label, a full-width colon and the cached value. The value
     * is left blank when the stream is not cached or is empty. Example: a cached "_hard_version"
     * of "V2" gives "\n设备硬件版本号：V2".
     */
    private String buildInfoLine(String info, long feedId, String stream) {
        App.StreamInfo streamInfo = App.instance.getStreamInfo(feedId, stream);
        if (streamInfo == null
                || TextUtils.isEmpty(streamInfo.streamValue)) {
            return "\n" + info + "：";
        }

        return "\n" + info + "：" + streamInfo.streamValue;
    }

    private android.support.v7.app.AlertDialog infoDialog;

    private void dismissInfoDialog() {
        if (infoDialog != null && infoDialog.isShowing()) {
            infoDialog.dismiss();
            infoDialog = null;
        }
    }

    /**
     * Builds a plain-text summary from the bound record, the type decoded from the uuid and App's
     * online state, where only "1" counts as online. Version lines are then added by
     * sourceLinkType: 1 adds soft and hard, 5 adds soft, module and hard but only for
     * ATARS1Aa/Ab/Ac, 7 adds all three, 4 adds only module, and other values add none. An
     * undecodable uuid shows no dialog.
     */
    protected void showDeviceInfo() {
        if (device == null) {
            return;
        }

        DeviceType2 deviceType = DeviceType2.fromUuid(device.uuid);
        if (deviceType == null) {
            return;
        }

        long feedId = device.feedId;

        dismissInfoDialog();

        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(this);
        dialog.setTitle("设备信息");

        String message = "设备名称：";
        message += device.deviceName;
        message += "\n设备uuid：";
        message += device.uuid;
        message += "\n设备feedid：";
        message += device.feedId;
        message += "\n设备pfeedid：";
        message += device.pFeedId;
        message += "\nuuid版本号：";
        // The uuid version is a fixed literal and is not read from the uuid.
        message += "A";
        message += "\n厂家代码：";
        message += deviceType.brand;
        message += "\n设备类型：";
        message += deviceType.device;
        message += "\n设备型号：";
        message += deviceType.model;
        message += "\n是否WiFi设备：";
        message += (deviceType.sourceLinkType == 1) ? "是" : "否";
        message += "\n是否在线：";
        message += TextUtils.equals(App.instance.getOnlineState(device.feedId), "1") ? "在线" : "不在线";

        if (deviceType.sourceLinkType == 1) {
            message += buildInfoLine("设备程序版本号", feedId, "_soft_version");
            message += buildInfoLine("设备硬件版本号", feedId, "_hard_version");
        } else if (deviceType.sourceLinkType == 5) {
            if ((deviceType == DeviceType2.ATARS1Aa)
                    || (deviceType == DeviceType2.ATARS1Ab)
                    || (deviceType == DeviceType2.ATARS1Ac)) {
                message += buildInfoLine("设备程序版本号", feedId, "_soft_version");
                message += buildInfoLine("模块版本号", feedId, "_module_version");
                message += buildInfoLine("设备硬件版本号", feedId, "_hard_version");
            }
        } else if (deviceType.sourceLinkType == 7) {
            message += buildInfoLine("设备程序版本号", feedId, "_soft_version");
            message += buildInfoLine("模块版本号", feedId, "_module_version");
            message += buildInfoLine("设备硬件版本号", feedId, "_hard_version");
        } else if (deviceType.sourceLinkType == 4) {
            message += buildInfoLine("模块版本号", feedId, "_module_version");
        }

        dialog.setMessage(message);
        dialog.setPositiveButton("确定", (DialogInterface dialog1, int which) -> {
        });
        infoDialog = dialog.create();
        infoDialog.show();
    }

    private Disposable adminSubscription;

    private void cancelAdminSubscription() {
        if (adminSubscription != null && !adminSubscription.isDisposed()) {
            adminSubscription.dispose();
            adminSubscription = null;
        }
    }

    /**
     * Queries the device admin by uuid and shows the admin phone when the
     * device is bound.
     */
    protected void queryDeviceAdmin() {
        String token = App.instance.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (device == null) {
            return;
        }

        String uuid = device.uuid;
        if (TextUtils.isEmpty(uuid)) {
            return;
        }

        DeviceAdminRequest request = new DeviceAdminRequest(token, null, uuid);
        adminSubscription = getAppService().deviceAdmin(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((DeviceAdminResponse response) -> {
                            // A successful reply for an unbound device takes the same branch as a
                            // failed reply.
                            if (response.isSuccess() && response.isBind()) {
                                showAdminPhone(response.adminphone);
                            } else {
                                showShortToast(getResources().getString(R.string.tip_middle_admin_bind));
                            }
                        }
                        , t -> {
                            showShortToast(getResources().getString(R.string.tip_middle_admin_no_bind));
                        });
    }

    private android.support.v7.app.AlertDialog adminPhoneDialog;

    private void dismissAdminPhoneDialog() {
        if (adminPhoneDialog != null && adminPhoneDialog.isShowing()) {
            adminPhoneDialog.dismiss();
            adminPhoneDialog = null;
        }
    }

    private void showAdminPhone(String adminPhone) {
        // The previous admin dialog is closed first so only one is tracked; the OK button has no
        // listener and simply closes it.
        dismissAdminPhoneDialog();
        adminPhoneDialog = new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(getResources().getString(R.string.tip_middle_admin_info, adminPhone))
                .setPositiveButton(R.string.ok, null)
                .create();
        adminPhoneDialog.show();
    }
}
