/*
 * Runs the infrared remote screen for a non-AC appliance attached to a bound network device.
 * onCreate checks the extras with parseIntent, lets the RemotePanel for the device type build the
 * layout, then loads the remote's codes from assets on an io thread and hands them to the panel.
 * Each key press comes back through sendKey, which builds a code string and sends it to the device
 * over the control API. In add mode (function 2) the name dialog leads to addVirtualDev; in edit
 * mode (function 1) the menu offers rename, which saves again through addVirtualDev, and delete.
 * Each load or request keeps its own Disposable, which is cancelled before a new one starts and
 * again in onDestroy.
 */
package rsd.ui.activity.kk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.brarevo.http.entity.AddVirtualDevRequest;
import com.brarevo.http.entity.BaseResponse;
import com.brarevo.http.entity.DelVirtualDevRequest;
import com.brarevo.http.entity.DeviceControlRequest;
import com.brarevo.http.entity.DeviceCustomerbindlistResponse;
import com.brarevo.http.entity.VirtualDeviceInfo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import app.auth.AuthUtil;
import app.device2.DeviceType2;
import app.kk.xml.HexCodeFormatter;
import app.kk.xml.KkXmlParser;
import app.ui.activity.BaseActivity;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import rsd.kk.entity.DeviceType;
import rsd.kk.entity.Key;
import rsd.kk.entity.RemoteController;
import rsd.ui.App;
import rsd.ui.R;

/**
 * Remote of a TV, set-top box, network box or projector. The panel chosen for the device type
 * lays out the screen and calls sendKey; this activity loads the remote, sends its key codes
 * through the bound device, and in add mode saves the appliance, in edit mode renames or deletes
 * it, like KKACActivity does for air conditioners.
 */
public class KKCommonDeviceActivity extends BaseActivity {

    /**
     * 功能，1编辑，2添加
     */
    int function;

    /**
     * The bound device found by uuid. Its feedId is where sendCode sends key codes, and its
     * deviceId owns the virtual devices that are looked up, checked, added and renamed.
     */
    DeviceCustomerbindlistResponse.Result device;

    /**
     * Picks the bound device and, through DeviceType2.fromUuid, the model number sent when an
     * appliance is added.
     */
    String uuid;
    /** 红外遥控器id */
    int remoteControllerId;

    /**
     * Set only in edit mode. It supplies the id for delete and every stored field for rename.
     */
    VirtualDeviceInfo virtualDevice;

    /**
     * Set only in add mode; its name chooses the panel.
     */
    DeviceType deviceType;

    /** "TV", "STB", "BOX" or "Pro" */
    String deviceTypeName;

    /**
     * Set only in add mode. It becomes the title and is sent as the brand of the new appliance.
     */
    String cname;

    /**
     * Null until the load from assets finishes; until then sendKey sends nothing.
     */
    RemoteController remoteController;

    /**
     * Never null once onCreate gets past parseIntent, because parseIntent fails when createPanel
     * returns null.
     */
    RemotePanel panel;

    /**
     * Per key id, the index cache of its "&" alternatives, so that each press of the key takes the
     * next alternative.
     */
    private SparseArray<SparseIntArray> keyCache = new SparseArray<>();

    /**
     * Opens add mode; every extra set here is one parseIntent needs for function 2. The result
     * comes back with RESULT_OK once the appliance is saved.
     */
    public static void startForDevice(Activity context, String uuid, DeviceType deviceType, String cname, int remotecontroller_id, int requestCode) {
        Intent intent = new Intent(context, KKCommonDeviceActivity.class);
        intent.putExtra("function", 2);
        intent.putExtra("uuid", uuid);
        intent.putExtra("devicetype", deviceType);
        intent.putExtra("cname", cname);
        intent.putExtra("remotecontroller_id", remotecontroller_id);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens edit mode for the saved appliance with vId on the device with uuid. The result carries
     * retType 1 after a delete or 2 after a rename.
     */
    public static void start(Activity context, String uuid, String vId, int requestCode) {
        Intent intent = new Intent(context, KKCommonDeviceActivity.class);
        intent.putExtra("function", 1);
        intent.putExtra("uuid", uuid);
        intent.putExtra("vId", vId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Device type name of a saved appliance's type code: "1" TV, "3" STB, "4" BOX, "5" Pro.
     */
    static String typeName(String deviceTypeCode) {
        if (deviceTypeCode == null) {
            return null;
        }
        // Codes other than the four listed, "2" among them, give null, so createPanel returns null
        // and the screen finishes.
        switch (deviceTypeCode) {
            case "1":
                return "TV";
            case "3":
                return "STB";
            case "4":
                return "BOX";
            case "5":
                return "Pro";
            default:
                return null;
        }
    }

    /**
     * Type code saved with an appliance of the device type name; the reverse of typeName.
     */
    static String typeCode(String deviceTypeName) {
        // deviceTypeName must not be null, since a switch on a null String throws
        // NullPointerException. addDevice only calls this after createPanel has accepted the name,
        // so one of the four cases always matches there.
        switch (deviceTypeName) {
            case "TV":
                return "1";
            case "STB":
                return "3";
            case "BOX":
                return "4";
            case "Pro":
                return "5";
            default:
                return null;
        }
    }

    /**
     * The panel of a device type: TV gets the TV panel, STB the panel with channel keys, BOX the
     * basic panel and Pro the panel with zoom keys. Any other type gets none.
     */
    static RemotePanel createPanel(String deviceTypeName) {
        if (deviceTypeName == null) {
            return null;
        }
        // Matching is exact and case-sensitive, so "tv" or "Tv" gets no panel.
        switch (deviceTypeName) {
            case "TV":
                return new TvDeviceUi();
            case "STB":
                return new StbPanel();
            case "BOX":
                return new BasicControllerPanel();
            case "Pro":
                return new ProjectorPanel();
            default:
                return null;
        }
    }

    /**
     * Returns false, which makes onCreate finish, unless uuid names a bound device, the extras fit
     * the function and the device type has a panel. Function 2 (add) needs devicetype, a non-empty
     * cname and a remotecontroller_id; function 1 (edit) needs a vId known to App for this device
     * and a codeId that parses as an int.
     */
    private boolean parseIntent() {
        Intent intent = this.getIntent();
        if (intent == null) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }
        uuid = bundle.getString("uuid");
        if (TextUtils.isEmpty(uuid)) {
            return false;
        }
        // A uuid whose device is not among App's bound devices stops the screen before any
        // mode-specific check.
        device = App.instance.findBindResultByUuid(uuid);
        if (device == null) {
            return false;
        }
        // A missing function extra reads as 0 and falls to the default case.
        function = bundle.getInt("function");
        switch (function) {
            case 2://添加
                deviceType = bundle.getParcelable("devicetype");
                if (deviceType == null) {
                    return false;
                }
                // In add mode the type name comes straight from the DeviceType extra, so it must
                // be exactly one of the four names createPanel knows.
                deviceTypeName = deviceType.name;

                cname = bundle.getString("cname");
                if (TextUtils.isEmpty(cname)) {
                    return false;
                }

                // getInt returns the default 0 when the key is missing, so presence is checked
                // first; an explicit 0 is still accepted.
                if (!bundle.containsKey("remotecontroller_id")) {
                    return false;
                }
                remoteControllerId = bundle.getInt("remotecontroller_id", 0);
                break;

            case 1://编辑
                String vId = bundle.getString("vId");
                if (TextUtils.isEmpty(vId)) {
                    return false;
                }

                // The lookup is scoped to this device's deviceId, so a vId belonging to another
                // device is not found.
                virtualDevice = App.instance.findVirtualDevice(device.deviceId, vId);
                if (virtualDevice == null) {
                    return false;
                }
                deviceTypeName = typeName(virtualDevice.deviceType);

                try {
                    // A null or non-numeric codeId throws NumberFormatException, which the catch
                    // turns into a refusal to open.
                    remoteControllerId = Integer.parseInt(virtualDevice.codeId);
                } catch (Exception e) {
                    return false;
                }
                break;

            default://非法
                return false;
        }
        panel = createPanel(deviceTypeName);
        return panel != null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!parseIntent()) {
            // Returning right after finish keeps the code below from reaching fields that
            // parseIntent left null.
            finish();
            return;
        }
        // The panel sets the layout and binds its keys.
        panel.onDeviceActivityReady(this);

        if (function == 2) {
            setTitle(cname);
            // Add mode asks for a name at once; the remote keeps loading in the background
            // meanwhile.
            showNameDialog(false);
        } else {
            setTitle(TextUtils.isEmpty(virtualDevice.name) ? getString(R.string.infrared_default_name) : virtualDevice.name);
        }

        // Only the application context and the id are captured by the io-thread work that reads
        // the assets.
        loadRemoteController(getApplicationContext(), remoteControllerId);
    }

    @Override
    protected void onDestroy() {
        // Every pending load or request is disposed so none of their callbacks runs against a
        // destroyed activity, and the dialogs are dismissed so they don't outlive the window.
        cancelSend();
        cancelDelete();
        cancelLoad();
        cancelAdd();
        cancelSave();
        dismissInputDialog();
        dismissProgress();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A panel showing one of its other views goes back to its main view first.
        if (panel != null && panel.onBackPressed()) {
            return;
        }
        // In add mode, Back opens the name dialog with exit set instead of leaving the screen.
        if (function == 2) {
            showNameDialog(true);
            return;
        }
        super.onBackPressed();
    }

    private Disposable loadSubscription;

    private void cancelLoad() {
        // A subscription that already finished is only nulled when the next call starts, which
        // does no harm because dispose on it does nothing.
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
            loadSubscription = null;
        }
    }

    /**
     * Reads the remote with remoteId from kk/IrRemoteController.xml and the key names from
     * kk/IrKey.xml, then hands both to the panel. Errors, and an id missing from the file, are only
     * logged; the keys then send nothing.
     */
    private void loadRemoteController(Context context, int remoteId) {
        // Any earlier load is disposed, so only the last requested id can reach the panel.
        cancelLoad();
        loadSubscription = Observable.create((ObservableOnSubscribe<Pair<RemoteController, SparseArray<Key>>>) emitter -> {
            // Try-with-resources closes both asset streams on success, on a missing id and on a
            // parse error.
            try (InputStream in = context.getAssets().open("kk/IrRemoteController.xml");
                 InputStream keysIn = context.getAssets().open("kk/IrKey.xml")) {
                RemoteController remoteController = KkXmlParser.parseRemoteControllerById(in, remoteId);
                if (remoteController == null) {
                    emitter.onError(new IllegalStateException("No remote controller " + remoteId + " in kk/IrRemoteController.xml"));
                    return;
                }
                SparseArray<Key> keys = KkXmlParser.parseKeys(keysIn);
                // One pair is emitted: the remote for remoteId and every key name from IrKey.xml,
                // which the panel uses to label its keys.
                emitter.onNext(new Pair<>(remoteController, keys));
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> {
                    Log.e("KKMain", "" + pair.first);
                    // The remote is stored before the panel hears of it, so a key the panel wires
                    // up in onRemoteLoaded can send right away.
                    remoteController = pair.first;
                    panel.onRemoteLoaded(pair.first, pair.second);
                }, throwable -> {
                    // A load failure is only logged: no toast appears, the panel gets no remote,
                    // and sendKey keeps returning early.
                    Log.e("KKMain", "", throwable);
                });
    }

    /**
     * Sends the pulses of the key with keyId. Nothing is sent before the remote has loaded or when
     * it has no such key.
     */
    public void sendKey(int keyId) {
        if (remoteController == null || remoteController.keys == null) {
            return;
        }
        String pulse = null;
        // Linear search; if two keys share an id, the first one's pulse is used.
        for (RemoteController.Key key : remoteController.keys) {
            if (key.id == keyId) {
                pulse = key.pulse;
                break;
            }
        }
        Log.e("KKCommonDevice", "key = " + keyId + ", pulse = " + pulse);
        if (TextUtils.isEmpty(pulse)) {
            return;
        }
        // Created on the first press of a key and kept for the life of the activity, so each later
        // press passes the same cache to HexCodeFormatter.
        SparseIntArray indexCache = keyCache.get(keyId);
        if (indexCache == null) {
            indexCache = new SparseIntArray();
            keyCache.put(keyId, indexCache);
        }
        // The remote's frequency and the key's pulse text are combined into the code string the
        // device sends.
        String codeString = HexCodeFormatter.buildCodeString(remoteController.frequency, pulse, indexCache);
        sendCode(device.feedId, codeString);
    }

    private Disposable sendSubscription;

    private void cancelSend() {
        if (sendSubscription != null && !sendSubscription.isDisposed()) {
            sendSubscription.dispose();
            sendSubscription = null;
        }
    }

    /**
     * Sends the code over the bound device's "sendcontrol1" stream. With no token nothing is sent;
     * only success is reported.
     */
    private void sendCode(long feedId, String cmd) {
        // Without a token the press is dropped with no message.
        String token = App.instance.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        // Each request carries exactly one command.
        DeviceControlRequest.Command command = new DeviceControlRequest.Command("sendcontrol1", cmd);
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(command);
        DeviceControlRequest request = new DeviceControlRequest(feedId, commands);
        Log.e("KKCommonDevice", "request:" + request);
        // A quick second press disposes the first press's request, so only the latest response is
        // handled and only it can show the success toast.
        cancelSend();
        sendSubscription = getApiService().controlDevice(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A failed response or an error is not shown to the user; errors only go to
                    // the log.
                    if (response.isSuccess()) {
                        showShortToastRes(R.string.infrared_send_success);
                    }
                }, throwable -> {
                    Log.e("KKCommonDevice", "", throwable);
                });
    }

    private void showNameDialog(boolean exit) {
        showExitableInputDialog(exit, name -> {
            // A name already used by a virtual device on this device is rejected.
            if (App.instance.hasVirtualDevice(device.deviceId, name)) {
                showShortToastRes(R.string.yidou_key_name_uniqueness);
                return;
            }
            // This is the private addDevice below, which sends the add request.
            addDevice(name);
        });
    }

    private Disposable addSubscription;

    private void cancelAdd() {
        if (addSubscription != null && !addSubscription.isDisposed()) {
            addSubscription.dispose();
            addSubscription = null;
        }
    }

    /**
     * 添加联网红外设备
     */
    private void addDevice(String name) {
        String token = App.instance.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        AddVirtualDevRequest request = new AddVirtualDevRequest();
        request.brand = cname;
        request.token = token;
        request.name = name;
        DeviceType2 speakerType = DeviceType2.fromUuid(uuid);
        // An unknown uuid type sends "*" as the model number.
        request.modelno = speakerType == null ? "*" : speakerType.model;
        request.deviceid = device.deviceId;
        request.codetype = "1";
        // For example, deviceTypeName "STB" is sent as devicetype "3", which typeName maps back to
        // "STB" when the appliance is opened in edit mode.
        request.devicetype = typeCode(deviceTypeName);
        request.sortno = String.valueOf(0); //默认排在第一的地位
        // Edit mode reads codeid back with Integer.parseInt, so it stays a plain int.
        request.codeid = String.valueOf(remoteControllerId);

        // A second confirm before the first reply disposes the first request, so only the later
        // reply is handled.
        cancelAdd();
        addSubscription = getAppService().addVirtualDev(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        showShortToastRes(R.string.infrared_add_success);
                        // The infrared device list is resynced before the screen closes with
                        // RESULT_OK, which carries no data in add mode.
                        AuthUtil.getInstance().syncInfraredDevices();
                        setResult(RESULT_OK);
                        finish();
                    } else if (TextUtils.isEmpty(response.msg)) {
                        showShortToastRes(R.string.infrared_add_failed);
                    } else {
                        showShortToast(response.msg);
                    }
                }, throwable -> {
                    showShortToastRes(R.string.infrared_add_failed);
                });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rename and delete exist only in edit mode.
        if (function == 1) {
            getMenuInflater().inflate(R.menu.menu_devices_yx, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both ids come from menu_devices_yx, which is inflated only in edit mode.
        switch (item.getItemId()) {
            case R.id.menu_devices_yx_remove://删除
                showDeleteConfirm();
                return true;

            case R.id.menu_devices_yx_rename://命名
                editDevice();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showDeleteConfirm() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.yidou_confirm_delete_device)
                .setPositiveButton(R.string.yidou_confirm, this::deleteDevice)
                .setNegativeButton(R.string.yidou_cancel, (dialog, which) -> dialog.dismiss())
                .create()
                .show();
    }

    private Disposable deleteSubscription;

    private void cancelDelete() {
        if (deleteSubscription != null && !deleteSubscription.isDisposed()) {
            deleteSubscription.dispose();
            deleteSubscription = null;
        }
    }

    /**
     * 删除红外设备
     */
    private void deleteDevice(DialogInterface dialog, int which) {
        // Without an id or a token nothing is sent and the method returns before dismissing the
        // dialog.
        if (virtualDevice == null || TextUtils.isEmpty(virtualDevice.id)) {
            return;
        }
        String token = App.instance.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        dialog.dismiss();

        DelVirtualDevRequest request = new DelVirtualDevRequest();
        request.token = token;
        request.id = virtualDevice.id;

        Observable<BaseResponse> observable = getAppService().delVirtualDev(request);

        // The progress dialog is shown before the request starts and dismissed on success, on
        // failure and on error.
        showProgress();

        cancelDelete();
        deleteSubscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(delResponse -> {
                    dismissProgress();
                    if (delResponse.isSuccess()) {
                        Toast.makeText(KKCommonDeviceActivity.this, R.string.yidou_msg_delete_device_success, Toast.LENGTH_SHORT).show();
                        AuthUtil.getInstance().syncInfraredDevices();

                        // retType 1 tells the caller the device with vId was deleted.
                        Intent data = new Intent();
                        data.putExtra("retType", 1);
                        // vId is the same id the screen was opened with, so the caller can drop
                        // that row.
                        data.putExtra("vId", virtualDevice.id);
                        setResult(RESULT_OK, data);
                        finish();
                    } else if (TextUtils.isEmpty(delResponse.msg)) {
                        Toast.makeText(KKCommonDeviceActivity.this, R.string.yidou_msg_delete_device_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(KKCommonDeviceActivity.this, delResponse.msg, Toast.LENGTH_SHORT).show();
                    }
                }, throwable -> {
                    dismissProgress();
                    Toast.makeText(KKCommonDeviceActivity.this, R.string.yidou_msg_delete_device_fail, Toast.LENGTH_SHORT).show();
                });
    }

    private ProgressDialog progressDialog;

    private void showProgress() {
        dismissProgress();
        progressDialog = new ProgressDialog(this, R.style.yidou_Base_Theme_ProgressDialog);
        // Back closes only the progress dialog; the delete keeps running, and on success it still
        // finishes the screen.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage(getString(R.string.infrared_deleting));
        progressDialog.show();
    }

    private void dismissProgress() {
        // The dialog reference is kept after dismiss; showProgress dismisses the old one again
        // before creating a new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private Disposable saveSubscription;

    private void cancelSave() {
        if (saveSubscription != null && !saveSubscription.isDisposed()) {
            saveSubscription.dispose();
            saveSubscription = null;
        }
    }

    /**
     * 重命名红外设备
     */
    private void editDevice() {
        if (virtualDevice == null) {
            return;
        }

        showInputDialog(name -> {
            // Every stored field is copied back so the save changes only the name.
            AddVirtualDevRequest request = new AddVirtualDevRequest();
            // The existing id goes into the request, which the add path leaves unset, so the save
            // applies to this appliance.
            request.id = virtualDevice.id;
            request.token = App.instance.getToken();
            request.deviceid = virtualDevice.deviceId;
            request.name = name;
            request.modelno = virtualDevice.modelNo;
            request.devicetype = String.valueOf(virtualDevice.deviceType);
            request.remark = virtualDevice.remark;
            // sortNo is sent as text, the same way the add path sends sortno.
            request.sortno = String.valueOf(virtualDevice.sortNo);
            request.ext1 = virtualDevice.ext1;
            request.ext2 = virtualDevice.ext2;
            request.brand = virtualDevice.brand;
            request.codeid = virtualDevice.codeId;
            request.codetype = virtualDevice.codeType;

            cancelSave();
            saveSubscription = getAppService().addVirtualDev(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                        if (response.isSuccess()) {
                            showShortToastRes(R.string.yidou_tip_rename_success_text);
                            AuthUtil.getInstance().syncInfraredDevices();

                            // The screen stays open with the new name as its title.
                            Intent data = new Intent();
                            // retType 2 marks a rename, with the new name under "name", and 1
                            // marks a delete; the result is delivered only when the screen closes
                            // later.
                            data.putExtra("retType", 2);
                            data.putExtra("vId", virtualDevice.id);
                            data.putExtra("name", request.name);
                            setResult(RESULT_OK, data);
                            // The title changes, but virtualDevice keeps its old name, so a later
                            // rename copies the other fields from the same object.
                            setTitle(request.name);
                        } else {
                            showShortToastRes(R.string.yidou_tip_rename_failed_text);
                        }
                    }, throwable -> {
                        showShortToastRes(R.string.yidou_tip_rename_failed_text);
                    });
        });
    }
}
