/*
 * Lets the user choose an infrared remote brand or, for set-top boxes, a service provider. Each
 * list is built from XML assets that are parsed on an IO thread with RxJava and delivered to the
 * main thread. The intent extras pick one of three modes: a brand list for non-STB device types,
 * an IPTV brand list for STB with the IPTV flag, and an operator list for STB otherwise. In
 * operator mode, the AMap location fix and the parsed city areas can arrive in either order.
 * refreshSelectedCity runs after each one, so the provider load starts only once both the selected
 * city and the area list are present. Each background load keeps its own Disposable, which is
 * disposed before that load restarts; onDestroy disposes all of them and releases the location
 * client.
 */
package rsd.ui.activity.kk;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.contrarywind.view.WheelView;
import com.othershe.groupindexlib.decoration.GroupHeaderItemDecoration;
import com.othershe.groupindexlib.helper.SortHelper;
import com.othershe.groupindexlib.weiget.SideBar;

import app.kk.xml.KkXmlParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rsd.kk.entity.Brand;
import rsd.kk.entity.BrandRemoteRel;
import rsd.kk.entity.CityArea;
import rsd.kk.entity.DeviceType;
import rsd.kk.entity.IPTV;
import rsd.kk.entity.ServiceProvider;
import rsd.kk.entity.SpRemoteRel;
import app.ui.activity.BaseActivity;
import rsd.ui.R;
import rsd.ui.adapter.infrared.brand.KKBrandQuickAdapter;
import rsd.ui.adapter.infrared.brand.KKSTBQuickAdapter;
import rsd.ui.adapter.infrared.brand.BrandEntity.BrandData;
import rsd.ui.adapter.infrared.brand.ProviderEntity.ProviderData;

public class KKBrandSelectActivity extends BaseActivity {

    /**
     * Set in readIntentExtras. Its name field picks the screen mode in initViews and in the load
     * callbacks, and its id filters brand-remote relations in loadBrands.
     */
    DeviceType deviceType;
    String deviceUuid;
    String deviceCname;
    /**
     * True only when the screen is launched through startIptvForResult. start never puts this
     * extra, so readIntentExtras falls back to false.
     */
    boolean isIptv;
    RecyclerView recyclerView;
    SideBar sideBar;
    TextView cityTextView;

    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;

    /**
     * Both stay null until loadCityAreas delivers a result in which at least one list is
     * non-empty. The city click handler and showCityPicker do nothing while cityAreas is null.
     */
    private List<CityArea> cityAreas;
    private List<ServiceProvider> serviceProviders;

    OptionsPickerView cityPicker;
    /**
     * Picker columns built once by showCityPicker. cityNames.get(i) holds the city names of
     * provinceNames.get(i), so the two lists must stay index-aligned.
     */
    ArrayList<String> provinceNames = new ArrayList<>();
    ArrayList<ArrayList<String>> cityNames = new ArrayList<>();

    LinearLayoutManager layoutManager;

    KKBrandQuickAdapter brandAdapter;
    KKSTBQuickAdapter stbAdapter;

    /**
     * These keys are shared by start, startIptvForResult and readIntentExtras, so renaming one
     * must change all three.
     */
    private static final String EXTRA_UUID = "uuid";
    private static final String EXTRA_DEVICETYPE = "devicetype";
    private static final String EXTRA_CNAME = "cname";
    private static final String EXTRA_IS_IPTV = "isIPTV";

    /**
     * Opens the screen in brand or operator mode, depending on the device type's name. If the uuid
     * or name is empty or the type is null, readIntentExtras fails and the new activity finishes
     * at once.
     */
    public static void start(Activity context, String uuid, DeviceType deviceType, String cname, int requestCode) {
        Intent intent = new Intent(context, KKBrandSelectActivity.class);
        intent.putExtra(EXTRA_UUID, uuid);
        intent.putExtra(EXTRA_DEVICETYPE, deviceType);
        intent.putExtra(EXTRA_CNAME, cname);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Relaunches this same activity in IPTV brand mode. It copies the current uuid, type and name
     * and adds the IPTV flag; the result comes back to the given context under requestCode.
     */
    void startIptvForResult(Activity context, int requestCode) {
        Intent intent = new Intent(KKBrandSelectActivity.this, KKBrandSelectActivity.class);
        intent.putExtra(EXTRA_UUID, deviceUuid);
        intent.putExtra(EXTRA_DEVICETYPE, deviceType);
        intent.putExtra(EXTRA_CNAME, deviceCname);
        intent.putExtra(EXTRA_IS_IPTV, true);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns true only when the uuid and cname are non-empty and the device type parcelable is
     * non-null. It stops at the first missing value, so later fields may be left unset.
     */
    private boolean readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        deviceUuid = extras.getString(EXTRA_UUID);
        if (TextUtils.isEmpty(deviceUuid)) {
            return false;
        }
        deviceCname = extras.getString(EXTRA_CNAME);
        if (TextUtils.isEmpty(deviceCname)) {
            return false;
        }
        deviceType = extras.getParcelable(EXTRA_DEVICETYPE);
        isIptv = extras.getBoolean(EXTRA_IS_IPTV, false);
        return deviceType != null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Finishing before setContentView keeps initViews from dereferencing a null deviceType or
        // missing views.
        if (!readIntentExtras()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_kk_brand_select);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Disposing the loads before super.onDestroy stops their main-thread callbacks from
        // touching the adapters and views of a destroyed screen.
        cancelBrandLoad();
        cancelCityAreaLoad();
        cancelSpRemoteRelLoad();
        cancelIptvLoad();
        destroyLocationClient();
        super.onDestroy();
    }

    private void initViews() {
        sideBar = findViewById(R.id.kk_side_bar);
        cityTextView = findViewById(R.id.kk_city_text);
        recyclerView = findViewById(R.id.recycler_view);

        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setPadding(0, 0, 0, 0);

        // STB with the IPTV flag shows IPTV brands, STB without it shows operators for a city, and
        // any other type shows brands related to that type.
        if (TextUtils.equals(deviceType.name, "STB")) {
            if (isIptv) {
                setTitle("选择品牌");
                cityTextView.setVisibility(View.GONE);
                sideBar.setVisibility(View.VISIBLE);
                brandAdapter = new KKBrandItemAdapter(this, null);
                recyclerView.setAdapter(brandAdapter);
                loadIptvBrands(getApplicationContext());
            } else {
                setTitle("选择运营商");
                cityTextView.setVisibility(View.VISIBLE);
                cityTextView.setText("");
                sideBar.setVisibility(View.GONE);
                // Clicks that arrive before the city area file has loaded are ignored, because the
                // picker has nothing to build from.
                cityTextView.setOnClickListener(view -> {
                    if (cityAreas == null) {
                        return;
                    }
                    showCityPicker();
                });
                // The location request and the area file load run in parallel. awaitingLocation
                // lets only the first location callback apply a city.
                checkPermissionsAndLocate(true);
                awaitingLocation = true;

                loadCityAreas(getApplicationContext());

                // The adapter starts empty; loadSpRemoteRels fills it with providers once a city
                // area has been chosen.
                stbAdapter = new KKStbItemAdapter(this, null);
                recyclerView.setAdapter(stbAdapter);
            }
        } else {
            setTitle("选择品牌");
            cityTextView.setVisibility(View.GONE);
            sideBar.setVisibility(View.VISIBLE);
            brandAdapter = new KKBrandRelAdapter(this, null);
            recyclerView.setAdapter(brandAdapter);
            loadBrands(getApplicationContext(), deviceType);
        }

    }

    /**
     * Filled by setLocation from the location callback or its fixed fallback. refreshSelectedCity
     * uses them to choose an area, and showCityPicker uses them to preselect the wheels.
     */
    private String selectedProvince;
    private String selectedCity;

    private void showCityPicker() {
        if (cityAreas == null) {
            return;
        }
        // The columns and the picker are built only on the first call and reused afterwards. A
        // later change to cityAreas is therefore not reflected.
        if (cityPicker == null) {

            // 选项1
            for (int i = 0; i < cityAreas.size(); i++) {
                CityArea item = cityAreas.get(i);
                if (!provinceNames.contains(item.province)) {
                    provinceNames.add(item.province);
                }
            }

            // 选项2
            for (int i = 0; i < provinceNames.size(); i++) {
                String prov = provinceNames.get(i);
                ArrayList<String> cityList = new ArrayList<>();
                for (int j = 0; j < cityAreas.size(); j++) {
                    CityArea item = cityAreas.get(j);
                    if (TextUtils.equals(item.province, prov)) {
                        cityList.add(item.name);
                    }
                }
                cityNames.add(cityList);
            }

            OptionsPickerBuilder pickerBuilder = new OptionsPickerBuilder(KKBrandSelectActivity.this, new CityPickerListener(this));
            pickerBuilder.setCancelText("取消");
            pickerBuilder.setSubmitText("确定");
            pickerBuilder.setTitleText("请选择地区");
            pickerBuilder.setSubCalSize(18);
            pickerBuilder.setTitleSize(18);
            pickerBuilder.setSubmitColor(0xFF00AE66);
            pickerBuilder.setCancelColor(0xFF00AE66);
            pickerBuilder.setTitleColor(0xFF000000);
            pickerBuilder.setTitleBgColor(0xFFEEEEEE);
            pickerBuilder.setBgColor(0xFFFFFFFF);
            pickerBuilder.setContentTextSize(18);
            pickerBuilder.setSelectOptions(0, 0);
            pickerBuilder.isCenterLabel(true);
            pickerBuilder.setDividerType(WheelView.DividerType.WRAP);
            pickerBuilder.setDividerColor(0xFF00AE66);
            pickerBuilder.isDialog(true);
            pickerBuilder.setOutSideCancelable(true);
            cityPicker = pickerBuilder.build();
            cityPicker.setPicker(provinceNames, cityNames);
            // Pins the dialog content to the bottom at full width and dims the screen behind it
            // lightly.
            Dialog pickerDialog = cityPicker.getDialog();
            if (pickerDialog != null) {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
                params.leftMargin = 0;
                params.rightMargin = 0;
                cityPicker.getDialogContainerLayout().setLayoutParams(params);
                Window dialogWindow = pickerDialog.getWindow();
                if (dialogWindow != null) {
                    dialogWindow.setWindowAnimations(R.style.PickerWindowAnimation);
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.setDimAmount(0.25f);
                }
            }
        }

        // 设置初始值
        cityPicker.show();
        // Preselection runs only when both names are known. With the example above and selection
        // (A, z), pIndex is 0 and cIndex is 1.
        if (TextUtils.isEmpty(selectedProvince)
                || TextUtils.isEmpty(selectedCity)) {
            return;
        }
        int pIndex = -1;
        for (int i = 0; i < provinceNames.size(); i++) {
            String temp = provinceNames.get(i);
            if (TextUtils.equals(temp, selectedProvince)) {
                pIndex = i;
                break;
            }
        }

        int cIndex = -1;
        if (pIndex >= 0) {
            ArrayList<String> cityList = cityNames.get(pIndex);
            for (int i = 0; i < cityList.size(); i++) {
                String temp = cityList.get(i);
                if (TextUtils.equals(temp, selectedCity)) {
                    cIndex = i;
                    break;
                }
            }
        }

        // If either name is not found, for example a located city missing from the areas, the
        // wheels keep their previous or initial position.
        if (pIndex >= 0 && cIndex >= 0) {
            cityPicker.setSelectOptions(pIndex, cIndex);
        }

    }

    /**
     * Starts location at once when every listed permission is held. Otherwise it requests the
     * missing ones only if request is true, so a repeated check after a denial does not ask again.
     */
    private void checkPermissionsAndLocate(boolean request) {
        // Below Android M, permissions are granted at install time, so no runtime check is needed.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startLocation();
            return;
        }
        String[] needPermissions = {
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE
        };
        List<String> permissions = new ArrayList<>();
        for (String permission : needPermissions) {
            // Location starts only when all five permissions are granted, including storage and
            // phone state, not just the location ones.
            if (getPackageManager().checkPermission(permission, this.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(permission);
            }
        }
        if (permissions.isEmpty()) {
            //说明已经获取到所需要的权限了
            startLocation();
            return;
        }
        Log.e("KKBrandSelect", "permissions = " + permissions);
        String[] strings = permissions.toArray(new String[0]);
        Log.e("KKBrandSelect", "strings = " + Arrays.toString(strings));
        //开始提交请求权限
        if (request) {
            // Request code 1 is handled by onRequestPermissionsResult, which re-checks without
            // requesting. If the user denies, no location runs and the city text stays blank until
            // the user picks a city.
            ActivityCompat.requestPermissions(this, strings, 1);
        }
    }

    /**
     * Lazily creates one client per activity and reuses it across starts until
     * destroyLocationClient releases it.
     */
    private AMapLocationClient getLocationClient() {
        if (this.locationClient == null) {
            this.locationClient = new AMapLocationClient(getApplicationContext());
        }
        return this.locationClient;
    }

    /**
     * Clearing locationOption together with the client makes the next startLocation build a new
     * option and apply it to the new client.
     */
    private void destroyLocationClient() {
        if (this.locationClient != null) {
            this.locationClient.onDestroy();
            this.locationClient = null;
            this.locationOption = null;
        }
    }

    /**
     * Set in operator mode before the first fix. It is cleared by the first callback, so a later
     * callback does not overwrite the city.
     */
    boolean awaitingLocation;
    /**
     * 开始定位。
     */
    private void startLocation() {
        AMapLocationClient locationClient = getLocationClient();
        // The option is applied only when it is newly created. This relies on locationOption and
        // locationClient being cleared together.
        if (this.locationOption == null) {
            this.locationOption = createLocationOption();
            locationClient.setLocationOption(this.locationOption);
        }
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption createLocationOption() {
        // Asks for continuous updates every 2000 ms, but the listener stops the client on its
        // first callback, so in practice one result is used.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mOption.setGpsFirst(false);
        mOption.setHttpTimeOut(30000L);
        mOption.setInterval(2000L);
        mOption.setNeedAddress(true);
        mOption.setOnceLocation(false);
        mOption.setOnceLocationLatest(false);
        // This setter is static, so the protocol applies at class level rather than only to this
        // option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        mOption.setSensorEnable(false);
        mOption.setWifiScan(true);
        mOption.setLocationCacheEnable(true);
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.ZH);
        return mOption;
    }

    /**
     * Stops updates first, then falls back to a fixed province and city when the location is null
     * or has a non-zero error code. The fallback matches the names used by defaultCity.
     */
    AMapLocationListener locationListener = location -> {
        stopLocation();
        String province = "安徽省";
        String city = "合肥市";
        if (null == location) {
            Log.e("KKBrandSelect", "定位失败，loc is null");
        } else if (location.getErrorCode() != 0) {
            Log.e("KKBrandSelect", "定位失败\n" + "错误码:" + location.getErrorCode() + "\n" +
                    "错误信息:" + location.getErrorInfo() + "\n" +
                    "错误描述:" + location.getLocationDetail() + "\n"
                    + "***定位质量报告***" + "\n"
                    + "* WIFI开关：" + (location.getLocationQualityReport().isWifiAble() ? "开启" : "关闭") + "\n"
                    + "* GPS状态：" + gpsStatusMessage(location.getLocationQualityReport().getGPSStatus()) + "\n"
                    + "* GPS星数：" + location.getLocationQualityReport().getGPSSatellites() + "\n"
                    + "* 网络类型：" + location.getLocationQualityReport().getNetworkType() + "\n"
                    + "* 网络耗时：" + location.getLocationQualityReport().getNetUseTime() + "\n"
                    + "****************" + "\n"
            );
        } else {
            //可在其中解析amapLocation获取相应内容。
            province = location.getProvince();
            // A successful fix can still carry empty names; refreshSelectedCity then returns early
            // and no providers load.
            city = location.getCity();
            Log.e("KKBrandSelect", "定位成功" + "\n"
                    + "省            : " + province + "\n"
                    + "市            :" + city);
        }

        if (awaitingLocation) {
            awaitingLocation = false;
            // For a failed fix, the city text becomes the two fallback strings joined, and the
            // fallback area is then selected from the list when it is present.
            setLocation(province, city);
        }
    };

    /**
     * Records the selection and shows it as province followed by city without a separator. It then
     * tries to load providers if the areas have already arrived.
     */
    final void setLocation(String province, String city) {
        this.selectedProvince = province;
        this.selectedCity = city;
        cityTextView.setText(province + city);

        refreshSelectedCity();
    }

    /**
     * Called once the area file parses. If the location has already arrived, this call starts the
     * provider load; otherwise setLocation will.
     */
    private void setAreaData(List<CityArea> cityAreas, List<ServiceProvider> serviceProviders) {
        this.cityAreas = cityAreas;
        this.serviceProviders = serviceProviders;

        refreshSelectedCity();
    }

    /**
     * Chooses the area to load providers for. It prefers an exact province and city match, then
     * the first listed city of the selected province, then defaultCity. For example, if the
     * province is found but the city name is absent, the province's first area in cityAreas order
     * is used.
     */
    private void refreshSelectedCity() {
        if (this.cityAreas == null || this.cityAreas.isEmpty()) {
            return;
        }
        // Returns until both a location result and the area list are present, so a provider load
        // does not start before both are known.
        if (TextUtils.isEmpty(this.selectedProvince) || TextUtils.isEmpty(this.selectedCity)) {
            return;
        }
        CityArea firstProvince = null;
        CityArea area;
        for (int i = 0, size = cityAreas.size(); i < size; i++) {
            area = cityAreas.get(i);
            if (TextUtils.equals(area.province, this.selectedProvince)) {
                if (firstProvince == null) {
                    firstProvince = area;
                }
                if (TextUtils.equals(area.name, this.selectedCity)) {
                    onCityAreaSelected(area);
                    return;
                }
            }
        }
        if (firstProvince != null) {
            // 定位省市精确后没有查询到对应的城市面板时候寻找当前省份的第一个城市
            onCityAreaSelected(firstProvince);
            return;
        }
        // 定位省市精确后城市和省份都没有查询到对应的城市面板时候寻找默认城市
        onCityAreaSelected(defaultCity());
    }

    /**
     * Used when neither the province nor the city matches any loaded area. A new instance is built
     * on each call.
     */
    private CityArea defaultCity() {
        return new CityArea(340100, "合肥市", "安徽省", 340000);
    }

    private void onCityAreaSelected(CityArea cityArea) {
        Log.e("KKBrandSelect", "cityAreaSTB cityArea = " + cityArea);
        loadSpRemoteRels(getApplicationContext(), cityArea);
    }

    /**
     * Maps GPS status codes 0 to 4 to messages for the failure log. Any other code yields an empty
     * string.
     */
    private String gpsStatusMessage(int statusCode) {
        String s = "";
        switch (statusCode) {
            case 0:
                s = "GPS状态正常";
                break;
            case 1:
                s = "手机中没有GPS Provider，无法进行GPS定位";
                break;
            case 2:
                s = "GPS关闭，建议开启GPS，提高定位质量";
                break;
            case 3:
                s = "选择的定位模式中不包含GPS定位，建议选择包含GPS定位的模式，提高定位质量";
                break;
            case 4:
                s = "没有GPS定位权限，建议开启gps定位权限";
                break;
        }
        return s;
    }

    /**
     * Only stops updates; the client itself is kept until destroyLocationClient.
     */
    private void stopLocation() {
        AMapLocationClient locationClient = this.locationClient;
        if (locationClient != null) {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //自定义一个方法，再次执行判断请求权限的结果
        checkPermissionsAndLocate(false);
    }

    private Disposable cityAreaDisposable;

    /**
     * Shared cancel pattern: dispose only a live subscription and then drop it, so calling it
     * repeatedly or before any load is harmless.
     */
    private void cancelCityAreaLoad() {
        if (cityAreaDisposable != null && !cityAreaDisposable.isDisposed()) {
            cityAreaDisposable.dispose();
            cityAreaDisposable = null;
        }
    }

    /**
     * Parses the city area and service provider files together on an IO thread. Any exception is
     * passed to the error callback, which only logs it, so cityAreas stays null and the picker
     * stays disabled.
     */
    private void loadCityAreas(Context context) {
        cancelCityAreaLoad();
        cityAreaDisposable = Observable.create((ObservableOnSubscribe<Pair<List<CityArea>, List<ServiceProvider>>>) emitter -> {
            try (InputStream cityAreasInputStream = context.getAssets().open("kk/IrCityArea.xml");
                 InputStream sps = context.getAssets().open("kk/IrServiceProvider.xml")) {
                List<CityArea> cityAreas = KkXmlParser.parseCityAreas(cityAreasInputStream);
                Log.e("KKBrandSelect", "cityAreas.size = " + (cityAreas == null ? 0 : cityAreas.size()));

                List<ServiceProvider> serviceProviders = KkXmlParser.parseServiceProviders(sps);
                Log.e("KKBrandSelect", "serviceProviders.size = " + (serviceProviders == null ? 0 : serviceProviders.size()));

                emitter.onNext(new Pair<>(cityAreas, serviceProviders));
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(pair -> {
            // Data is ignored only when both lists are null or empty. If just one is empty, it is
            // still stored and refreshSelectedCity runs.
            if ((pair.first == null || pair.first.isEmpty()) && (pair.second == null || pair.second.isEmpty())) {
                return;
            }
            setAreaData(pair.first, pair.second);
        }, throwable -> Log.e("KKBrandSelect", "", throwable));
    }

    private Disposable spRemoteRelDisposable;

    private void cancelSpRemoteRelLoad() {
        if (spRemoteRelDisposable != null && !spRemoteRelDisposable.isDisposed()) {
            spRemoteRelDisposable.dispose();
            spRemoteRelDisposable = null;
        }
    }

    /**
     * The latest grouping of provider-remote relations for the chosen city, keyed by provider. It
     * is replaced on every successful load.
     */
    Map<ServiceProvider, ArrayList<SpRemoteRel>> spRemoteRelMap;

    /**
     * Loads the relations for one city id, groups them by service provider, and shows one row per
     * provider plus a fixed IPTV row. The previous load is cancelled first, so only the latest
     * city's result reaches the adapter.
     */
    private void loadSpRemoteRels(Context context, CityArea cityArea) {
        cancelSpRemoteRelLoad();
        spRemoteRelDisposable = Observable.create((ObservableOnSubscribe<List<SpRemoteRel>>) emitter -> {
            try (InputStream sps = context.getAssets().open("kk/IrSpRemoteRel.xml")) {
                int cityId = cityArea.id;
                List<SpRemoteRel> spRemoteRels = KkXmlParser.parseSpRemoteRels(sps, cityId);
                Log.e("KKBrandSelect", "spRemoteRels.size = " + (spRemoteRels == null ? 0 : spRemoteRels.size()));

                emitter.onNext(spRemoteRels);
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(spRemoteRels -> {
            ServiceProvider serviceProvider;
            // Without the provider list from loadCityAreas, relations cannot be resolved to
            // providers, so nothing is shown.
            if (serviceProviders == null || serviceProviders.isEmpty()) {
                return;
            }
            // Caches providers by id so that the linear scan of serviceProviders happens only the
            // first time each sp_id is seen.
            SparseArray<ServiceProvider> serviceProviderArray = new SparseArray<>();
            Map<ServiceProvider, ArrayList<SpRemoteRel>> spRemoteRelMap = new ArrayMap<>();
            SpRemoteRel spRemoteRel;
            for (int i = 0, size = spRemoteRels.size(); i < size; i++) {
                spRemoteRel = spRemoteRels.get(i);
                ArrayList<SpRemoteRel> list;
                serviceProvider = serviceProviderArray.get(spRemoteRel.sp_id);
                if (serviceProvider == null) {
                    ServiceProvider sp;
                    for (int j = 0, size1 = this.serviceProviders.size(); j < size1; j++) {
                        sp = this.serviceProviders.get(j);
                        if (sp.id == spRemoteRel.sp_id) {
                            serviceProvider = sp;
                            serviceProviderArray.append(sp.id, sp);
                            break;
                        }
                    }
                }
                // Relations whose sp_id matches no known provider are dropped.
                if (serviceProvider == null) {
                    continue;
                }
                // Each provider gets one list, created on its first relation and appended to
                // afterwards.
                list = spRemoteRelMap.get(serviceProvider);
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(spRemoteRel);
                    spRemoteRelMap.put(serviceProvider, list);
                } else {
                    list.add(spRemoteRel);
                }
            }
            this.spRemoteRelMap = spRemoteRelMap;
            // Rows follow the map's key iteration order, and each provider appears once.
            List<ProviderData> spItems = new ArrayList<>();

            Set<ServiceProvider> sps = this.spRemoteRelMap.keySet();
            for (ServiceProvider sp : sps) {
                spItems.add(new ProviderData(sp));
            }
            // A fixed IPTV row with id 0 is always added last, even when no relations matched the
            // city.
            spItems.add(new ProviderData(new ServiceProvider(0, "IPTV", 0)));

            // The adapter exists only in STB operator mode, so the result is applied only there.
            if (TextUtils.equals(deviceType.name, "STB") && !isIptv) {
                stbAdapter.setProviders(spItems);
            }

        }, throwable -> Log.e("KKBrandSelect", "", throwable));
    }

    private Disposable iptvDisposable;

    private void cancelIptvLoad() {
        if (iptvDisposable != null && !iptvDisposable.isDisposed()) {
            iptvDisposable.dispose();
            iptvDisposable = null;
        }
    }

    /**
     * Remote id string for each IPTV brand row, taken from the IPTV entry that references the
     * brand.
     */
    Map<Brand, String> brandRemoteIds;

    /**
     * Joins IPTV entries to brands by brand_id and keeps each brand's remote ids. It sorts the
     * rows by letter on the IO thread and then installs section headers and the side bar index on
     * the main thread.
     */
    private void loadIptvBrands(Context context) {
        cancelIptvLoad();
        iptvDisposable = Observable.create((ObservableOnSubscribe<Pair<List<BrandData>, Map<Brand, String>>>) emitter -> {
            try (InputStream iptvInputStream = context.getAssets().open("kk/IrIPTV.xml");
                 InputStream brandsInputStream = context.getAssets().open("kk/IrBrand.xml")) {
                List<IPTV> iptvs = KkXmlParser.parseIptvs(iptvInputStream);
                // 解析品牌
                SparseArray<Brand> brands = KkXmlParser.parseBrands(brandsInputStream);

                Map<Brand, String> brandRemoteIdMap = new ArrayMap<>();
                IPTV iptv;
                List<BrandData> datas = new ArrayList<>();
                for (int i = 0, size = iptvs.size(); i < size; i++) {
                    iptv = iptvs.get(i);
                    Brand brand = brands.get(iptv.brand_id);
                    // IPTV entries whose brand_id has no parsed brand are skipped.
                    if (brand == null) {
                        continue;
                    }
                    datas.add(new BrandData(brand));
                    // Keys are the Brand instances from the parsed array. A later entry for the
                    // same brand replaces the remote ids stored earlier, while each entry still
                    // adds its own row.
                    brandRemoteIdMap.put(brand, iptv.remote_ids);
                }
                // Sorting happens before emitting, so the tags computed on the main thread match
                // the row order.
                brandSortHelper.sortByLetter(datas);
                emitter.onNext(new Pair<>(datas, brandRemoteIdMap));
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(pair -> {
            Log.e("KKBrandSelect", "" + pair);

            // The brand adapter and side bar only exist in STB IPTV mode, so other modes ignore
            // the result.
            if (!TextUtils.equals(deviceType.name, "STB") || !isIptv) {
                return;
            }

            brandRemoteIds = pair.second;

            List<BrandData> brandDatas = pair.first;
            List<String> headerTags;
            // A null list gives no header tags, so the decoration and side bar are set up with
            // empty sections.
            if (brandDatas == null) {
                headerTags = new ArrayList<>();
            } else {
                headerTags = brandSortHelper.getTags(brandDatas);
            }
            GroupHeaderItemDecoration headerDecoration = new GroupHeaderItemDecoration(this);
            headerDecoration.setTags(headerTags);
            headerDecoration.setGroupHeaderHeight(30);
            headerDecoration.setGroupHeaderLeftPadding(20);
            recyclerView.addItemDecoration(headerDecoration);
            sideBar.setOnSideBarTouchListener(headerTags, new StbIndexListener(this));

            brandAdapter.setBrands(brandDatas);
        }, throwable -> Log.e("KKBrandSelect", "", throwable));
    }

    private Disposable brandDisposable;
    /**
     * Relations for the current device type, grouped by brand. The map is set only in non-STB
     * mode.
     */
    Map<Brand, ArrayList<BrandRemoteRel>> brandRemoteRelMap;

    private void cancelBrandLoad() {
        if (brandDisposable != null && !brandDisposable.isDisposed()) {
            brandDisposable.dispose();
            brandDisposable = null;
        }
    }

    /**
     * Builds the brand list for one device type from the brand-remote relation file, keeping only
     * relations whose device_type_id equals the type's id. The filter uses the parameter, and the
     * callback re-checks the field.
     */
    private void loadBrands(Context context, DeviceType deviceType) {
        if (deviceType == null) {
            return;
        }
        cancelBrandLoad();
        brandDisposable = Observable.create((ObservableOnSubscribe<Pair<List<BrandData>, Map<Brand, ArrayList<BrandRemoteRel>>>>) emitter -> {
            try (InputStream brandsInputStream = context.getAssets().open("kk/IrBrand.xml");
                 InputStream brandRemoteRelsInputStream = context.getAssets().open("kk/IrBrandRemoteRel.xml")) {
                // 解析品牌
                SparseArray<Brand> brands = KkXmlParser.parseBrands(brandsInputStream);

                List<BrandRemoteRel> brandRemoteRels = KkXmlParser.parseBrandRemoteRels(brandRemoteRelsInputStream);

                Map<Brand, ArrayList<BrandRemoteRel>> brandRemoteRelMap = new ArrayMap<>();
                List<BrandData> datas = new ArrayList<>();
                for (BrandRemoteRel item : brandRemoteRels) {
                    if (item.device_type_id != deviceType.id) {
                        continue;
                    }
                    Brand brand = brands.get(item.brand_id);
                    if (brand == null) {
                        continue;
                    }
                    // Only the first relation for a brand adds a BrandData row, so each brand is
                    // listed once. For example, relations (brand 5, r1), (brand 5, r2) give one
                    // row and a list [r1, r2].
                    if (brandRemoteRelMap.containsKey(brand)) {
                        ArrayList<BrandRemoteRel> brandRels = brandRemoteRelMap.get(brand);
                        brandRels.add(item);
                    } else {
                        ArrayList<BrandRemoteRel> brandRels = new ArrayList<>();
                        brandRels.add(item);
                        brandRemoteRelMap.put(brand, brandRels);

                        datas.add(new BrandData(brand));
                    }
                }
                // The rows are sorted by letter before emitting, so the header tags computed on
                // the main thread follow the same order.
                brandSortHelper.sortByLetter(datas);
                emitter.onNext(new Pair<>(datas, brandRemoteRelMap));
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(pair -> {
            Log.e("KKBrandSelect", "" + pair);

            // STB screens use other lists, so the result is discarded there.
            if (TextUtils.equals(this.deviceType.name, "STB")) {
                return;
            }

            brandRemoteRelMap = pair.second;

            List<BrandData> brandDatas = pair.first;
            List<String> headerTags = brandSortHelper.getTags(brandDatas);
            GroupHeaderItemDecoration headerDecoration = new GroupHeaderItemDecoration(this);
            headerDecoration.setTags(headerTags);
            headerDecoration.setGroupHeaderHeight(30);
            headerDecoration.setGroupHeaderLeftPadding(20);
            recyclerView.addItemDecoration(headerDecoration);
            sideBar.setOnSideBarTouchListener(headerTags, new BrandIndexListener(this));

            brandAdapter.setBrands(brandDatas);
        }, throwable -> Log.e("KKBrandSelect", "", throwable));
    }

    /**
     * As a field initializer, this runs at construction, before onCreate starts any load that
     * sorts with it.
     */
    private SortHelper<BrandData> brandSortHelper = new BrandSortHelper(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from a child started with request code 1 closes this screen, and the
        // OK is passed on to this screen's caller. Other codes and cancelled results leave the
        // screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1:
                setResult(RESULT_OK);
                finish();
                break;
            default:
                break;
        }
    }
}
