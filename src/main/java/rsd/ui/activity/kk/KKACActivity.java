/*
 * Runs an air-conditioner remote screen for one infrared virtual device on a bound device. It
 * works in one of two flows: adding a new virtual device (function 2) or editing an existing one
 * (function 1). Start-up checks the intent extras, loads the controller definition from an asset
 * XML on an IO thread, and then either reuses an IrManager cached in App or sets one up from the
 * controller and the saved AC_STATE. Each button press changes the manager's state, which is
 * mirrored in five int fields. It then redraws the icons and digits, saves the state to
 * preferences and sends the IR pattern as a hex string through the device control API. Adding,
 * renaming and deleting go through the app service, and each call keeps a Disposable that
 * onDestroy cancels.
 */
package rsd.ui.activity.kk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.background.IrManager;
import app.background.SignatureVerifier;
import app.background.model.ac.AcWindDirection;
import app.background.prefs.PrefsUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.brirebex.smarthome.base.ui.widget.DrawableTopTextView;
import com.brirebex.smarthome.base.ui.widget.TemperatureView;
import com.brarevo.http.entity.AddVirtualDevRequest;
import com.brarevo.http.entity.BaseResponse;
import com.brarevo.http.entity.DelVirtualDevRequest;
import com.brarevo.http.entity.DeviceControlRequest;
import com.brarevo.http.entity.DeviceCustomerbindlistResponse;
import com.brarevo.http.entity.VirtualDeviceInfo;

import app.auth.AuthUtil;
import app.device2.DeviceType2;
import app.kk.xml.HexCodeFormatter;
import app.kk.xml.KkXmlParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rsd.kk.entity.DeviceType;
import rsd.kk.entity.RemoteController;
import rsd.ui.App;
import rsd.ui.R;
import app.ui.activity.BaseActivity;

/**
 * One class serves both flows. The function value decides which fields parseIntent fills, whether
 * the name dialog opens at start, what back does and whether the options menu appears.
 */
public class KKACActivity extends BaseActivity {

    /**
     * Replaced by App's cached manager in applyRemoteController when one exists for this uuid and
     * virtual device, so the instance made here may go unused.
     */
    private IrManager acManager = new IrManager();

    /**
     * Set on the main thread once the asset load succeeds. Until then buildHexCommand returns null
     * and nothing is sent.
     */
    RemoteController remoteController;

    /**
     * 功能，0未定义，1编辑，2添加
     */
    int function;

    /**
     * Bound device found by uuid in parseIntent. Its deviceId scopes the duplicate-name check and
     * the new device, and its feedId addresses every control command.
     */
    DeviceCustomerbindlistResponse.Result device;

    /**
     * Required in both flows, and half of the key for App's manager cache.
     */
    String uuid;
    /** 红外遥控器id */
    int remoteControllerId;

    /**
     * Set only in edit mode. It stays null in add mode, which keeps add mode out of the manager
     * cache and makes deleteDevice return early.
     */
    VirtualDeviceInfo virtualDevice;

    DeviceType deviceType;

    /**
     * Add mode only: shown as the title and sent as the brand of the new device.
     */
    String cname;

    //顶部
    TextView modeView;
    TextView directionView;
    TextView windView;
    //中部
    TemperatureView temperatureView;
    /**
     * Hidden together with both digits while the unit is off; updateTemperatureView makes all
     * three visible again.
     */
    TextView temperatureUnitView;
    TextView tensView;
    TextView onesView;
    /**
     * Its selected state shows power: selected while on, unselected while off.
     */
    DrawableTopTextView powerButton;


    /**
     * These five fields hold the settings in the manager's codes: power 1 for off, mode 0 to 4,
     * direction 0 for swing and 1 to 3 for fixed positions, speed 0 for auto and 1 to 3.
     * onViewClicked writes them back into acManager after each change, and readStateFromManager
     * refills them.
     */
    int powerState = 1;  //默认关闭
    int mode = 0;  //默认制冷模式
    int windDirection = 0;  //默认自动摆风向
    int windSpeed = 0; //默认自动风速
    int temperature = 26; //默认26度


    /**
     * Starts the add flow. The extra keys must match the ones parseIntent reads, and the
     * controller id comes from the caller.
     */
    public static void startAdd(Activity context, String uuid, DeviceType deviceType, String cname, int remotecontroller_id, int requestCode) {
        Intent intent = new Intent(context, KKACActivity.class);
        intent.putExtra("function", 2);
        intent.putExtra("uuid", uuid);
        intent.putExtra("devicetype", deviceType);
        intent.putExtra("cname", cname);
        intent.putExtra("remotecontroller_id", remotecontroller_id);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the edit flow. The controller id then comes from the stored virtual device's codeId,
     * not from an extra.
     */
    public static void startEdit(Activity context, String uuid, String vId, int requestCode) {
        Intent intent = new Intent(context, KKACActivity.class);
        intent.putExtra("function", 1);
        intent.putExtra("uuid", uuid);
        intent.putExtra("vId", vId);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Fills the fields from the extras and returns false on anything missing, which makes onCreate
     * finish before any layout is set. In both flows the uuid must map to a bound device. An
     * unknown function value is rejected, including 0 when the extra is absent.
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
        device = App.instance.findBindResultByUuid(uuid);
        if (device == null) {
            return false;
        }
        function = bundle.getInt("function");
        switch (function) {
            case 2://添加

                deviceType = bundle.getParcelable("devicetype");
                if (deviceType == null) {
                    return false;
                }

                cname = bundle.getString("cname");
                if (TextUtils.isEmpty(cname)) {
                    return false;
                }

                // containsKey is needed because getInt returns 0 both for a missing key and for a
                // real id of 0.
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

                // Looked up among the bound device's virtual devices, so a stale vId ends the
                // screen.
                virtualDevice = App.instance.findVirtualDevice(device.deviceId, vId);
                if (virtualDevice == null) {
                    return false;
                }

                // codeId is a string. Null or any non-numeric value makes parseInt throw, and the
                // intent is rejected.
                try {
                    remoteControllerId = Integer.parseInt(virtualDevice.codeId);
                } catch (Exception e) {
                    return false;
                }

                break;

            default://非法
                return false;
        }
        return true;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before setContentView and bindViews, so no view is bound and no load starts.
        if (!parseIntent()) {
            finish();
            return;
        }
        setContentView(R.layout.ac1);
        bindViews();
    }

    @Override
    protected void onDestroy() {
        // Disposes every pending call so no callback touches views or finishes an activity that is
        // already destroyed. Each cancel does nothing when its Disposable is null or already
        // disposed.
        cancelSend();
        cancelDelete();
        cancelLoad();
        cancelAdd();
        cancelSave();
        dismissInputDialog();
        super.onDestroy();
    }

    /**
     * 温度百分比
     * @return (temp - 16) / 14 * 100
     */
    public int tempToPercent(int temp) {
        // Worked values: 26 gives 10/14 = 0.714, rounded to 71, and 30 gives 100. 16 gives 0,
        // which is raised to 3. 15 gives -7, which is clamped to 0 and then also raised to 3,
        // since the negative check runs first. 32 gives 114, which is capped at 100.
        int percent;
        float value = (temp - 16) / 14.0F;
        percent = Math.round(value * 100);
        if (percent < 0) {
            percent = 0;
        }
        if (percent == 0) {
            percent = 3;
        }
        if (percent > 100) {
            percent = 100;
        }
        return percent;
    }

    /**
     * Needs the layout set first. Each icon's position in an array is the level that
     * setTopDrawableLevel later selects, so reordering an array changes which icon a setting
     * shows.
     */
    private void bindViews() {
        modeView = findViewById(R.id.yidou_kk_ac_mode);
        directionView = findViewById(R.id.yidou_kk_ac_direction);
        windView = findViewById(R.id.yidou_kk_ac_wind);
        temperatureView = findViewById(R.id.yidou_kk_ac_temperature_view);
        temperatureUnitView = findViewById(R.id.yidou_kk_ac_temperature_unit);
        tensView = findViewById(R.id.yidou_kk_ac_temperature_tens);
        onesView = findViewById(R.id.yidou_kk_ac_temperature_ones);
        powerButton = findViewById(R.id.yidou_kk_ac_power);


        findViewById(R.id.yidou_kk_ac_increase_temperature).setOnClickListener(this::onViewClicked);
        findViewById(R.id.yidou_kk_ac_reduce_temperature).setOnClickListener(this::onViewClicked);
        findViewById(R.id.yidou_kk_ac_power).setOnClickListener(this::onViewClicked);
        findViewById(R.id.yidou_kk_ac_mode_layout).setOnClickListener(this::onViewClicked);
        findViewById(R.id.yidou_kk_ac_direction_layout).setOnClickListener(this::onViewClicked);
        findViewById(R.id.yidou_kk_ac_wind_layout).setOnClickListener(this::onViewClicked);

        // setCompoundDrawables draws with the bounds already set on the drawable, and
        // buildLevelDrawable supplies them. Without bounds the icons would not be drawn.
        modeView.setCompoundDrawables(null, buildLevelDrawable(new int[] {
                R.drawable.yidou_ac11, R.drawable.yidou_ac6, R.drawable.yidou_ac7,
                R.drawable.yidou_ac9, R.drawable.yidou_ac8
        }), null, null);

        directionView.setCompoundDrawables(null, buildLevelDrawable(new int[] {
            R.drawable.yidou_ac15, R.drawable.yidou_ac14, R.drawable.yidou_ac13,
                R.drawable.yidou_ac11
        }), null, null);

        windView.setCompoundDrawables(null, buildLevelDrawable(new int[] {
                R.drawable.yidou_ac11, R.drawable.yidou_ac16, R.drawable.yidou_ac18,
                R.drawable.yidou_ac17
        }), null, null);


        // Add mode opens the name dialog right away with exit false; a back press opens it again
        // with exit true.
        if (function == 2) {
            setTitle(cname);
            showNameDialog(false);

        } else {
            setTitle(TextUtils.isEmpty(virtualDevice.name) ? "设备" : virtualDevice.name);
        }

        // Passes the application context, because the asset read runs on an IO thread after this
        // call returns.
        loadRemoteController(getApplicationContext(), remoteControllerId);

        boolean result = SignatureVerifier.verify(this, "YOUR_APP_KEY");
        Log.e("KKDeviceActivity", "Verify result is " + result);
    }

    @Override
    public void onBackPressed() {
        // In add mode back does not leave directly; it shows the name dialog with exit true.
        if (function == 2) {
            showNameDialog(true);
            return;
        }

        super.onBackPressed();
    }

    private void showNameDialog(boolean exit) {
        // A name already used on the same bound device only shows a toast and addDevice is not
        // called; a new name goes on to addDevice.
        showExitableInputDialog(exit, name -> {

            if (App.instance.hasVirtualDevice(device.deviceId, name)) {
                showShortToastRes(R.string.yidou_key_name_uniqueness);
                return;
            }

            addDevice(name);
        });
    }

    private Disposable addSubscription;

    /**
     * Disposes and clears the pending add request. The same pattern repeats for load, send, delete
     * and save.
     */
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
        // Without a token nothing is sent and no message is shown.
        String token = App.instance.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        AddVirtualDevRequest request = new AddVirtualDevRequest();
        request.brand = cname;
        request.token = token;
        request.name = name;
        DeviceType2 speakerType = DeviceType2.fromUuid(uuid);
        // The bound device's uuid selects the model; when DeviceType2 has no match for it, "*" is
        // sent as modelno.
        request.modelno = speakerType == null ? "*" : speakerType.model;
        request.deviceid = device.deviceId;
        request.codetype = "1";
        request.devicetype = "2";
        request.sortno = String.valueOf(0); //默认排在第一的地位
        // Reads the controller loaded from assets, so this needs the load to have completed before
        // the name is confirmed.
        request.codeid = String.valueOf(remoteController.id);

        addSubscription = getAppService().addVirtualDev(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    // On success the infrared device list is synced, RESULT_OK is returned and the
                    // screen closes. On failure the server message is shown when present,
                    // otherwise a fixed text.
                    if (response.isSuccess()) {

                        showShortToast("添加家电成功");

                        AuthUtil.getInstance().syncInfraredDevices();

                        setResult(RESULT_OK);
                        finish();

                    } else if (TextUtils.isEmpty(response.msg)) {

                        showShortToast("添加家电失败");

                    } else {

                        showShortToast(response.msg);

                    }

                }, throwable -> {

                    showShortToast("添加家电失败");
                });
    }



    /**
     * Each resource gets its own level, equal to its index in the array. The shared bounds are the
     * largest width and the largest height among them. Example: icons of 48x40 and 40x48 give
     * bounds of 48x48.
     */
    private LevelListDrawable buildLevelDrawable(int[] drawableResArray) {
        LevelListDrawable drawable = new LevelListDrawable();
        int maxWidth = 0, maxHeight = 0;
        for (int i = 0, len = drawableResArray.length; i < len; ++i) {
            Drawable dr = ContextCompat.getDrawable(this, drawableResArray[i]);

            if (maxWidth < dr.getIntrinsicWidth()) {
                maxWidth = dr.getIntrinsicWidth();
            }

            if (maxHeight < dr.getIntrinsicHeight()) {
                maxHeight = dr.getIntrinsicHeight();
            }

            drawable.addLevel(i, i, dr);
        }
        drawable.setBounds(0, 0, maxWidth, maxHeight);

        return drawable;
    }

    /**
     * Index 1 of getCompoundDrawables is the top drawable, and views without a level list there
     * are left alone. After the level changes, the bounds follow the chosen icon's intrinsic size,
     * so each icon draws at its own size rather than the shared maximum.
     */
    private void setTopDrawableLevel(TextView tv, int pos) {
        Drawable[] drs = tv.getCompoundDrawables();
        Drawable top = drs[1];
        if (top == null) {
            return;
        }
        if (!(top instanceof LevelListDrawable)) {
            return;
        }

        LevelListDrawable levelDrawable = (LevelListDrawable) top;
        levelDrawable.setLevel(pos);

        levelDrawable.setBounds(0, 0, levelDrawable.getIntrinsicWidth(), levelDrawable.getIntrinsicHeight());
    }


    /**
     * 模式
     */
    private void updateModeView() {
        // Maps the manager's mode code to an icon level: 0 gives 1, 1 gives 4, 4 gives 2, 3 gives
        // 3 and 2 gives 0. Any other code leaves both text and icon as they were.
        int currentMode = acManager.getMode();
        switch (currentMode) {
            case 0://制冷
                modeView.setText("制冷");
                setTopDrawableLevel(modeView, 1);
                break;
            case 1:    //制热
                modeView.setText("制热");
                setTopDrawableLevel(modeView, 4);
                break;
            case 4: //除湿
                modeView.setText("除湿");
                setTopDrawableLevel(modeView, 2);
                break;
            case 3: //送风
                modeView.setText("送风");
                setTopDrawableLevel(modeView, 3);
                break;
            case 2://自动
                modeView.setText("自动");
                setTopDrawableLevel(modeView, 0);
                break;
        }
    }

    /**
     * 风向
     */
    private void updateDirectionView() {
        // Swing-only units always show level 0. Otherwise direction 0 shows level 0, and positions
        // 1, 2 and 3 show levels 3, 2 and 1. Types or values not listed leave the view unchanged.
        final AcWindDirection.UDDirectType direct = acManager.getUDDirectType();
        switch (direct) {
            case UDDIRECT_ONLY_SWING: //只能上下摆风
                directionView.setText("风向");
                setTopDrawableLevel(directionView, 0);
                break;
            case UDDIRECT_ONLY_FIX:   //上下不摆动，风向固定
            case UDDIRECT_FULL:        //可调节上下风向
                directionView.setText("风向");

                int curUDDirect = acManager.getUDDirect();
                switch (curUDDirect) {
                    case 0: //上下摆风
                        setTopDrawableLevel(directionView, 0);
                        break;
                    case 1: //第一个
                        setTopDrawableLevel(directionView, 3);
                        break;
                    case 2: //第二个
                        setTopDrawableLevel(directionView, 2);
                        break;
                    case 3: //第三个
                        setTopDrawableLevel(directionView, 1);
                        break;
                }

                break;
        }
    }

    /**
     * 风速
     */
    private void updateWindSpeedView() {
        // When speed cannot be set, the view keeps whatever it showed before.
        if (!acManager.isWindSpeedAdjustable()) {
            return;
        }

        // Speeds 1, 2 and 3 map to levels 2, 1 and 0, and auto (0) maps to level 3. Other values
        // change nothing.
        int curSpeed = acManager.getWindSpeed();
        switch (curSpeed) {
            case 1: //第一个风速
                windView.setText("风速");
                setTopDrawableLevel(windView, 2);
                break;
            case 2: //第二个风速
                windView.setText("风速");
                setTopDrawableLevel(windView, 1);
                break;
            case 3: //第三个风速
                windView.setText("风速");
                setTopDrawableLevel(windView, 0);
                break;
            case 0: //自动
                windView.setText("风速");
                setTopDrawableLevel(windView, 3);
                break;
        }
    }

    private void updateTemperatureView() {
        final boolean showTemperature = acManager.isTemperatureAdjustable();
        // The unit label and both digits are made visible here because refreshViews hides them
        // while the unit is off.
        temperatureUnitView.setVisibility(View.VISIBLE);
        tensView.setVisibility(View.VISIBLE);
        onesView.setVisibility(View.VISIBLE);
        if (showTemperature) {
            int curTemp = acManager.getTemperature();
            // Splits the degrees into two digits: 26 shows 2 in tensView and 6 in onesView.
            tensView.setText(String.valueOf(curTemp / 10));
            onesView.setText(String.valueOf(curTemp % 10));

            temperatureView.setValue(tempToPercent(curTemp));
        } else {
            // Without an adjustable temperature, the digits show the letters N and A and the bar
            // is set to 0.
            tensView.setText("N");
            onesView.setText("A");

            temperatureView.setValue(0);
        }
    }

    private void refreshViews() {
        // Reads power from acManager, not from the field; 1 means off, as in the field defaults.
        // Off only unselects the power button and hides the temperature, so the mode, direction
        // and speed views keep their last content. On redraws all four parts from the manager.
        int state = acManager.getPowerState();

        if (state == 1) {

            powerButton.setSelected(false);

            temperatureUnitView.setVisibility(View.GONE);
            tensView.setVisibility(View.GONE);
            onesView.setVisibility(View.GONE);


        } else {

            powerButton.setSelected(true);

            updateModeView();
            updateDirectionView();
            updateWindSpeedView();
            updateTemperatureView();

        }

    }


    private Disposable loadSubscription;

    private void cancelLoad() {
        if (loadSubscription != null && !loadSubscription.isDisposed()) {
            loadSubscription.dispose();
            loadSubscription = null;
        }
    }

    private void loadRemoteController(Context context, int remoteId) {
        // Reads kk/IrRemoteController.xml from the assets and picks the controller with remoteId.
        // Any exception while opening or parsing, and an id missing from the file, reach the error
        // handler, which only logs it, and acManager is left without a controller.
        loadSubscription = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            try (InputStream in = context.getAssets().open("kk/IrRemoteController.xml")) {
                RemoteController remoteController = KkXmlParser.parseRemoteControllerById(in, remoteId);
                if (remoteController == null) {
                    emitter.onError(new IllegalStateException("No remote controller " + remoteId + " in kk/IrRemoteController.xml"));
                    return;
                }
                emitter.onNext(remoteController);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(obj -> {
                    Log.e("KKMain", "" + obj);

                    // Stored in the field that addDevice and buildHexCommand read. The emitter's
                    // local variable of the same name exists only inside the create block.
                    remoteController = (RemoteController) obj;

                    // Runs on the main thread because applyRemoteController reaches the views
                    // through refreshViews.
                    applyRemoteController((RemoteController) obj);

                }, throwable -> {
                    Log.e("KKMain", "", throwable);
                });
    }

    /**
     * There are two paths. When App already holds a manager for this uuid and virtual device id,
     * that manager replaces acManager and its state is copied into the fields. Unknown mode,
     * direction or speed values fall back to 0, and a fixed temperature falls back to 26.
     * Otherwise the existing manager is set up from the controller's ext tags and the restored
     * state, and the fields follow that state the same way.
     */
    private void applyRemoteController(RemoteController remoteController) {

        IrManager cachedManager = null;
        // The cache key needs both a uuid and a virtual device id, so add mode never reads from or
        // writes to the cache.
        if (!TextUtils.isEmpty(uuid) && virtualDevice != null && !TextUtils.isEmpty(virtualDevice.id)) {
            cachedManager = App.instance.getKkacManager(uuid, virtualDevice.id);
        }
        Log.e("KKAC", "manager = " + cachedManager);
        if (cachedManager != null) {

            // The cached manager already holds state from an earlier visit, so init and the
            // AC_STATE restore are skipped.
            acManager = cachedManager;


            readStateFromManager();

            refreshViews();

            return;
        }

        // Ext tags become a map for init; if a tag repeats, the last value wins.
        HashMap<Integer, String> exts = new HashMap<>();
        for (RemoteController.Ext ext : remoteController.exts) {
            exts.put(ext.tag, ext.value);
        }
        acManager.init(remoteController.id, exts, null);

        //解析自己保存的状态
        try {
            // AC_STATE is a single preferences key, not one per device. It holds the state last
            // saved from this screen, and an absent key gives the empty default.
            String acState = PrefsUtil.getInstance().getString("AC_STATE", "");
            Log.e("KKACActivity", "acState = " + acState);
            acManager.restoreState(acState);
        } catch (Exception e) {
            Log.e("KKACActivity", "", e);
            // A restore that throws is repeated with an empty string.
            acManager.restoreState("");
            //默认
        }


        // The fields follow the restored state, as on the cached path.
        readStateFromManager();

        // Stores the manager so the next visit to the same virtual device takes the cached path.
        if (!TextUtils.isEmpty(uuid) && virtualDevice != null && !TextUtils.isEmpty(virtualDevice.id)) {
            App.instance.putKkacManager(uuid, virtualDevice.id, acManager);
        }

        refreshViews();

    }


    /**
     * Copies the manager's state into the fields. Unknown mode, direction or speed values fall
     * back to 0, and a fixed temperature falls back to 26; a unit that is off gets the defaults.
     */
    private void readStateFromManager() {
        int powerState = acManager.getPowerState();
        // Keeping the defaults while off means the first power press sets cool mode, automatic
        // swing, automatic speed and 26 degrees.
        if (powerState == 1) {
            this.powerState = 1;
            this.mode = 0;
            this.windDirection = 0;
            this.windSpeed = 0;
            this.temperature = 26;

        } else {

            this.powerState = 0;

            int m = acManager.getMode();
            this.mode = m;
            if (!(m == 0 ||   //制冷
                    m == 1 ||   //制热
                    m == 4 ||   //除湿
                    m == 3 ||   //通风
                    m == 2)) {  //自动
                this.mode = 0;   //默认制冷
            }


            final AcWindDirection.UDDirectType directType = acManager.getUDDirectType();  //风向情况  //模式不一样风向的调节也不一样
            // Swing-only units store 0. Adjustable ones keep positions 0 to 3 and map anything
            // else to 0.
            if (directType == AcWindDirection.UDDirectType.UDDIRECT_ONLY_SWING) {

                this.windDirection = 0; //自动摆风，不能调节
            } else {
                //可以调节
                //调节在0,1,2,3  四个之间调
                int curUDDirect = acManager.getUDDirect();  //当前风向

                if (!(curUDDirect == 0 ||   //自动摆风
                        curUDDirect == 1 ||   //第一个
                        curUDDirect == 2 ||   //第二个
                        curUDDirect == 3)) {  //第三个
                    curUDDirect = 0;
                }

                this.windDirection = curUDDirect;

            }

            if (acManager.isWindSpeedAdjustable()) {
                int speed = acManager.getWindSpeed();
                if (speed == 1 || speed == 2 ||
                        speed == 3 || speed == 0) {
                    this.windSpeed = speed;
                } else {
                    this.windSpeed = 0;
                }
            } else {
                this.windSpeed = 0;
            }


            //温度
            if (acManager.isTemperatureAdjustable()) {
                // The manager's temperature is taken as it is, without the 16 to 30 range that the
                // buttons keep.
                this.temperature = acManager.getTemperature();
            } else {
                this.temperature = 26;
            }
        }
    }

    /**
     * Every branch that changes state ends in the save and send after the switch. Branches that
     * only show a toast return first, so nothing is saved or sent. Clicks are ignored while
     * acManager reports it is not ready.
     */
    public void onViewClicked(View view) {

        if (acManager.isNotReady()) {
            return;
        }

        switch (view.getId()) {
            case R.id.yidou_kk_ac_power: {  //开关

                // The field, not the manager, decides which way the toggle goes. Turning on pushes
                // the remembered mode, direction, speed and temperature into the manager after the
                // toggle, so the manager matches the fields.
                if (powerState == 1) {
                    //打开

                    acManager.changePowerState();


                    powerState = 0;


                    acManager.setMode(mode);//模式
                    acManager.setUDDirect(windDirection); //风向
                    acManager.setWindSpeed(windSpeed);  //风速
                    acManager.setTemperature(temperature);   //温度

                } else {
                    //关闭

                    acManager.changePowerState();


                    powerState = 1;
                }


                Log.e("KKAC", "PowerState = " + acManager.getPowerState());

                refreshViews();
                break;
            }

            case R.id.yidou_kk_ac_mode_layout: {  //模式


                // The mode, direction, temperature and speed buttons all check the manager's power
                // state rather than the field, and only show a toast while off.
                int state = acManager.getPowerState();
                if (state == 1) {

                    showShortToast("请按电源键打开空调");

                    return;
                }


                // The manager picks the next mode, and its code is read back and mapped to 0 if
                // unknown. Direction, speed and temperature are then set again from the fields, so
                // they carry over to the new mode.
                acManager.changeMode();

                int m = acManager.getMode();
                mode = m;


                if (!(m == 0 ||   //制冷
                        m == 1 ||   //制热
                        m == 4 ||   //除湿
                        m == 3 ||   //通风
                        m == 2)) {  //自动
                    mode = 0;   //默认制冷
                }


                acManager.setUDDirect(windDirection); //风向
                acManager.setWindSpeed(windSpeed);  //风速
                acManager.setTemperature(temperature);   //温度


                refreshViews();

                break;
            }

            case R.id.yidou_kk_ac_direction_layout: {  //风向


                if (acManager.getPowerState() == 1) {

                    showShortToast("请按电源键打开空调");

                    return;
                }


                final AcWindDirection.UDDirectType directType = acManager.getUDDirectType();  //风向情况  //模式不一样风向的调节也不一样
                // Swing-only units get a toast but still reach refreshViews, the save and the send
                // below.
                if (directType == AcWindDirection.UDDirectType.UDDIRECT_ONLY_SWING) {

                    showShortToast("没有风向可调节");

                } else {



                    acManager.setMode(mode);//模式

                    //可以调节
                    //调节在0,1,2,3  四个之间调
                    switch (windDirection) {
                        case 0: //自动摆风
                            windDirection = 1;
                            break;
                        case 1: //第一个
                            windDirection = 2;
                            break;
                        case 2: //第二个
                            windDirection = 3;
                            break;
                        case 3: //第三个
                            windDirection = 0;
                            break;
                        default:
                            windDirection = 0;
                            break;
                    }



                    acManager.setUDDirect(windDirection); //风向

                    // The value is read back. If the manager did not take the new position,
                    // direction resets to swing (0). Example: at 2 a press asks for 3, and if the
                    // manager still reports 2, the field becomes 0.
                    int curUDDirect = acManager.getUDDirect();  //当前风向
                    Log.e("KKAC", "mAcWindDirection = " + windDirection
                            + ", curUDDirect = " + curUDDirect);
                    if (curUDDirect != windDirection) {
                        //复位
                        windDirection = 0;
                        acManager.setUDDirect(windDirection);
                    }


                    acManager.setWindSpeed(windSpeed);  //风速
                    acManager.setTemperature(temperature);   //温度
                }


                refreshViews();
                break;
            }

            case R.id.yidou_kk_ac_increase_temperature: { //升温


                if (acManager.getPowerState() == 1) {

                    showShortToast("请按电源键打开空调");

                    return;
                }


                if (!acManager.isTemperatureAdjustable()) {

                    showShortToast("在该模式下温度不能调节");

                    return;
                }

                // The range is 16 to 30. At 30 a press still sets and sends 30 unchanged.
                if (temperature < 30) {
                    temperature++;
                }


                acManager.setMode(mode);//模式
                acManager.setUDDirect(windDirection); //风向
                acManager.setWindSpeed(windSpeed);  //风速
                acManager.setTemperature(temperature);   //温度

                refreshViews();
                break;
            }



            case R.id.yidou_kk_ac_reduce_temperature: { //降温

                if (acManager.getPowerState() == 1) {

                    showShortToast("请按电源键打开空调");

                    return;
                }


                if (!acManager.isTemperatureAdjustable()) {

                    showShortToast("在该模式下温度不能调节");

                    return;
                }

                // At 16 a press keeps 16 and still sends it.
                if (temperature > 16) {
                    temperature--;
                }


                acManager.setMode(mode);//模式
                acManager.setUDDirect(windDirection); //风向
                acManager.setWindSpeed(windSpeed);  //风速
                acManager.setTemperature(temperature);   //温度

                refreshViews();
                break;
            }

            case R.id.yidou_kk_ac_wind_layout: { //风速
                if (acManager.getPowerState() == 1) {

                    showShortToast("请按电源键打开空调");

                    return;
                }


                if (!acManager.isWindSpeedAdjustable()) {

                    showShortToast("该模式下风速不能调节");

                    return;
                }

                // Cycles auto (0), 1, 2, 3 and back to auto; an unknown value goes to 0.
                switch (windSpeed) {
                    case 1: //第一个风速
                        windSpeed = 2;
                        break;
                    case 2: //第二个风速
                        windSpeed = 3;
                        break;
                    case 3: //第三个风速
                        windSpeed = 0;
                        break;
                    case 0: //自动
                        windSpeed = 1;
                        break;
                    default:
                        windSpeed = 0;
                        break;
                }



                acManager.setTemperature(temperature);   //温度



                acManager.setMode(mode);//模式
                acManager.setUDDirect(windDirection); //风向
                acManager.setWindSpeed(windSpeed);  //风速

                refreshViews();
                break;
            }

            default:
                // Clicks on other views neither save nor send.
                return;
        }

        // The state is kept for the next start of this screen, which restores it from AC_STATE.
        PrefsUtil.getInstance().putString("AC_STATE", acManager.saveState());
        sendCommand();
    }

    private void sendCommand() {
        String hexCodeString = buildHexCommand();
        // Without a controller or pulses there is nothing to send.
        if (hexCodeString == null) {
            return;
        }

        // The command goes to the bound device's feed, not to the virtual device.
        sendCode(device.feedId, hexCodeString);

    }


    /**
     * Combines the controller's carrier frequency with the manager's current pulse pattern. That
     * pattern reflects the settings just pushed in onViewClicked.
     */
    private String buildHexCommand() {
        if (remoteController == null) {
            return null;
        }

        int[] patternsInArray = acManager.getPatterns();
        String str = HexCodeFormatter.buildHexCodeString(remoteController.frequency, patternsInArray);
        Log.e("KKAC", "hexString = " + str);
        return str;
    }


    private Disposable sendSubscription;

    private void cancelSend() {
        if (sendSubscription != null && !sendSubscription.isDisposed()) {
            sendSubscription.dispose();
            sendSubscription = null;
        }
    }

    /**
     * Success and failure are both reported.
     */
    private void sendCode(long feedId, String cmd) {
        String token = App.instance.getToken();
        // A single command named sendcontrol1 carries the hex string.
        DeviceControlRequest.Command command = new DeviceControlRequest.Command("sendcontrol1", cmd);
        List<DeviceControlRequest.Command> commands = new ArrayList<>();
        commands.add(command);
        DeviceControlRequest request = new DeviceControlRequest(feedId, commands);
        Log.e("KKDeviceMatch", "request:" + request);
        // Each press assigns a new subscription to this field, so onDestroy disposes only the
        // latest one.
        sendSubscription = getApiService().controlDevice(token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        showShortToast("发送成功");
                    } else {
                        showShortToast("发送失败");
                    }

                }, throwable -> {
                    showShortToast("发送失败");
                });
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only edit mode shows the menu with remove and rename.
        if (function == 1) {
            getMenuInflater().inflate(R.menu.menu_devices_yx, menu);
            return true;
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both items come from the edit-mode menu, where virtualDevice is set.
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
        // Confirming passes the dialog to deleteDevice; cancel only dismisses it.
        new AlertDialog.Builder(this)
                .setMessage(R.string.yidou_confirm_delete_device)
                .setPositiveButton(R.string.yidou_confirm, (di, i) -> {
                    deleteDevice(di, i);
                })
                .setNegativeButton(R.string.yidou_cancel, (dialog, which) -> {
                    dialog.dismiss();
                })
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
        // Add mode has no virtual device, so delete stops here. An empty token also returns before
        // any request is made.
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

        // The progress dialog opens just before subscribing and is dismissed in both callbacks.
        showProgress();

        deleteSubscription = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(delResponse -> {

                    dismissProgress();

                    // The result data has retType 1 to mark a delete and vId to name the removed
                    // device; the screen then closes.
                    if (delResponse.isSuccess()) {
                        Toast.makeText(KKACActivity.this, R.string.yidou_msg_delete_device_success, Toast.LENGTH_SHORT).show();
                        AuthUtil.getInstance().syncInfraredDevices();

                        Intent data = new Intent();
                        data.putExtra("retType", 1);
                        data.putExtra("vId", virtualDevice.id);
                        setResult(RESULT_OK, data);
                        finish();

                    } else if (TextUtils.isEmpty(delResponse.msg)) {
                        Toast.makeText(KKACActivity.this, R.string.yidou_msg_delete_device_fail, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(KKACActivity.this, delResponse.msg, Toast.LENGTH_SHORT).show();
                    }

                }, throwable -> {
                    dismissProgress();
                    Toast.makeText(KKACActivity.this, R.string.yidou_msg_delete_device_fail, Toast.LENGTH_SHORT).show();
                });
    }

    private ProgressDialog progressDialog;

    private void showProgress() {
        // An earlier dialog is dismissed first, so only one is kept. Back can cancel it; a touch
        // outside cannot.
        dismissProgress();
        progressDialog = new ProgressDialog(this, R.style.yidou_Base_Theme_ProgressDialog);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在删除...");
        progressDialog.show();
    }

    private void dismissProgress() {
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
        // Rename applies only to an existing virtual device.
        if (virtualDevice == null) {
            return;
        }

        showInputDialog(name -> {

            // Reuses the add request with id set and every other field copied from the virtual
            // device, so only the name differs.
            AddVirtualDevRequest request = new AddVirtualDevRequest();
            request.id = virtualDevice.id;
            request.token = App.instance.getToken();
            request.deviceid = virtualDevice.deviceId;
            request.name = name;
            request.modelno = virtualDevice.modelNo;
            request.devicetype = String.valueOf(virtualDevice.deviceType);
            request.remark = virtualDevice.remark;
            request.sortno = String.valueOf(virtualDevice.sortNo);
            request.ext1 = virtualDevice.ext1;
            request.ext2 = virtualDevice.ext2;
            request.brand = virtualDevice.brand;
            request.codeid = virtualDevice.codeId;
            request.codetype = virtualDevice.codeType;


            saveSubscription = getAppService().addVirtualDev(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {

                        // Success syncs the devices and sets result data with retType 2, the id
                        // and the new name. The screen stays open with the new title, and the
                        // result is delivered when it later finishes.
                        if (response.isSuccess()) {

                            showShortToastRes(R.string.yidou_tip_rename_success_text);


                            AuthUtil.getInstance().syncInfraredDevices();


                            Intent data = new Intent();
                            data.putExtra("retType", 2);
                            data.putExtra("vId", virtualDevice.id);
                            data.putExtra("name", request.name);
                            setResult(RESULT_OK, data);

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
