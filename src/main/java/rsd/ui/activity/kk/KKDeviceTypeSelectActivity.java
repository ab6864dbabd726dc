/*
 * Shows a two-column grid of appliance types the user can add for the device named by a uuid
 * extra. onCreate checks the uuid, builds the grid and then reads device types from an XML asset
 * on an I/O thread. The parsed list is matched against four fixed entries, and only the matched
 * entries reach the adapter on the main thread. A RESULT_OK from a child screen under request code
 * 1 closes this screen with RESULT_OK as well. One Disposable field holds the load, so a new load
 * or onDestroy can dispose the earlier one.
 */
package rsd.ui.activity.kk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import app.kk.xml.KkXmlParser;
import app.device2.DeviceType2;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rsd.R;
import rsd.kk.entity.DeviceType;
import app.ui.activity.BaseActivity;
import rsd.ui.adapter.infrared.devicetype.DeviceTypeItem;
import rsd.ui.adapter.infrared.devicetype.KKDeviceTypeQuickAdapter;
import rsd.ui.item.MultiItem;

public class KKDeviceTypeSelectActivity extends BaseActivity {
    /**
     * The caller gets the result under requestCode, and the uuid goes in the "uuid" extra, which
     * parseUuidFromIntent requires to be non-empty.
     */
    public static void startForResult(Activity activity, String uuid, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("uuid", uuid);

        Intent intent = new Intent(activity, KKDeviceTypeSelectActivity.class);
        intent.putExtras(bundle);

        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a usable uuid the screen finishes before any layout is set.
        if (!parseUuidFromIntent()) {
            finish();
            return;
        }

        setTitle("添加家电");
        setContentView(R.layout.activity_device_type_select);

        initRecyclerView();
        // The adapter must already exist here, because the loaded list goes straight to
        // setNewData.
        loadDeviceTypes(getApplicationContext());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed child screen leaves this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Only request code 1 passes success up to this screen's caller and closes it.
        if (requestCode == 1) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops a load that is still pending from updating the adapter after the
        // screen is gone.
        cancelLoading();
        super.onDestroy();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        // The adapter starts with no data, and loadDeviceTypes fills it later.
        adapter = new DeviceTypeSelectAdapter(this, null);
        recyclerView.setAdapter(adapter);
    }

    private void loadDeviceTypes(Context context) {
        // Drops any earlier load so that only one subscription writes to the adapter.
        cancelLoading();

        subscription = Observable.create(e -> {
                    // try-with-resources closes the asset stream whether parsing succeeds or
                    // throws. A failure goes to onError, which only logs it and leaves the grid
                    // empty.
                    try (InputStream inputStream = context.getAssets().open("kk/IrDeviceType.xml")) {

                        List<DeviceType> deviceTypes = KkXmlParser.parseDeviceTypes(inputStream);
                        e.onNext(deviceTypes);
                        e.onComplete();
                    } catch (Exception exception) {
                        e.onError(exception);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    Log.e("KKMain", "" + o);
                    // The emitted object is cast back to the list the emitter produced. This
                    // callback runs on the main thread, so the adapter can be updated directly.
                    List<MultiItem> entities = buildEntities((List<DeviceType>) o);
                    if (adapter != null) {
                        adapter.setNewData(entities);
                    }
                }, e -> {
                    Log.e("KKMain", "", e);
                });
    }

    /**
     * Matches parsed types to the fixed entries by comparing item.type with DeviceType.name, so a
     * parsed type named "AC" attaches to the AC entry. A parsed type with no matching entry is
     * dropped. The grid keeps the order of the fixed list, not the order in the XML.
     */
    private List<MultiItem> buildEntities(List<DeviceType> deviceTypes) {
        List<MultiItem> entities = new ArrayList<>();
        entities.add(new DeviceTypeItem("TV", "电视", R.drawable.ic_type_tv, R.drawable.ic_type_tv));
        entities.add(new DeviceTypeItem("AC", "空调", R.drawable.ic_type_ac, R.drawable.ic_type_ac));
        entities.add(new DeviceTypeItem("STB", "机顶盒", R.drawable.ic_type_stb, R.drawable.ic_type_stb));
        entities.add(new DeviceTypeItem("BOX", "网络机顶盒", R.drawable.ic_type_stb, R.drawable.ic_type_stb));

        for (DeviceType deviceType : deviceTypes) {
            for (MultiItem entity : entities) {
                DeviceTypeItem item = (DeviceTypeItem) entity;
                if (item.type.equals(deviceType.name)) {
                    item.deviceType = deviceType;
                    // Stops at the first entry with that type code, and a later parsed type with
                    // the same name replaces the earlier one.
                    break;
                }
            }
        }

        // only types that were found in the asset list are shown
        List<MultiItem> datas = new ArrayList<>();
        for (MultiItem entity : entities) {
            DeviceTypeItem item = (DeviceTypeItem) entity;
            if (item.deviceType == null) {
                continue;
            }
            datas.add(item);
        }

        return datas;
    }

    /**
     * Returns false for a missing intent, missing extras, or a null or empty uuid. On success it
     * also derives device from the uuid.
     */
    private boolean parseUuidFromIntent() {
        Intent intent = getIntent();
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

        device = DeviceType2.fromUuid(uuid);

        return true;
    }

    private void cancelLoading() {
        // The field is cleared only when dispose() is actually called.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
    }

    /**
     * Holds the current asset load so that cancelLoading can dispose it.
     */
    private Disposable subscription;

    private KKDeviceTypeQuickAdapter adapter;

    DeviceType2 device;
    String uuid;
}
