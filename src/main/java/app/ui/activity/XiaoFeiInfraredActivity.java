/*
 * Lists the infrared virtual appliances attached to a bound device in a four-column grid and
 * deletes selected ones. loadArguments resolves feedId and deviceId from the "uuid" extra; the
 * list is fetched with fetchVirtualDevices on create and on each resume, sorted by sortNo, mapped
 * to icon entities and followed by a trailing add-appliance tile. Deletion collects the ids of
 * selected entities, confirms in a dialog, then deletes them one at a time, each request started
 * from the previous one's result, counting successes and failures. A network error stops the
 * chain; either way the edit bar hides, the selection clears and the list reloads, while the
 * deleting flag blocks a second run.
 */
package app.ui.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.brarevo.http.entity.DelVirtualDevRequest;
import com.brarevo.http.entity.DeviceCustomerbindlistResponse;
import com.brarevo.http.entity.GetVirtualDevListRequest;
import com.brarevo.http.entity.VirtualDeviceInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rsd.ui.App;
import rsd.ui.R;
import rsd.ui.item.MultiItem;
import rsd.ui.adapter.infrared.XiaoDaInfraredQuickAdapter;
import rsd.ui.adapter.infrared.AddApplianceEntity;
import rsd.ui.adapter.infrared.VirtualDeviceEntity;

public class XiaoFeiInfraredActivity extends BaseActivity {

    public static void start(Context context, String deviceUuid) {
        Intent intent = new Intent(context, XiaoFeiInfraredActivity.class);
        intent.putExtra("uuid", deviceUuid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                // Finishing here returns before any view is created.
                if (!loadArguments()) {
                        finish();
                        return;
                    }
        setContentView(R.layout.activity_xiaofei_infrared);
                initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
                // On first launch initViews has just called loadList as well; loadList cancels a
                // pending query first, so only the later request updates the grid.
                loadList();
            }

    @Override
    protected void onDestroy() {
        // Disposing pending requests and dismissing the confirm dialog keeps callbacks and windows
        // from outliving the activity.
        cancelQuery();
                disposeDelete();
                dismissConfirmDialog();
                super.onDestroy();
            }

    /**
     * Returns true only when the intent, extras, a non-empty "uuid" and a matching bound device
     * exist; deviceId stored here is what loadList needs to fetch anything.
     */
    private boolean loadArguments() {
        Intent intent = getIntent();
        if (intent == null) {
                        return false;
                    }

        Bundle arguments = intent.getExtras();
        if (arguments == null) {
                        return false;
                    }

        deviceUuid = arguments.getString("uuid");
        if (TextUtils.isEmpty(deviceUuid)) {
                        return false;
                    }

        DeviceCustomerbindlistResponse.Result device = App.instance.findBindResultByUuid(deviceUuid);
        if (device == null) {
                        return false;
                    }

        feedId = device.feedId;
        deviceId = device.deviceId;

        return true;
    }

    private void initViews() {
        recyclerView = findViewById(R.id.recycler_view);
        // Building with null before any data arrives shows only the add-appliance tile.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        deviceAdapter = new InfraredDeviceAdapter(this, null);
        recyclerView.setAdapter(deviceAdapter);
        buildEntities(null);
        loadList();

        editBar = findViewById(R.id.infrared_edit_bar);
        // Cancelling edit mode hides the bar and clears the selection without deleting anything.
        findViewById(R.id.infrared_edit_cancel).setOnClickListener(v -> {
            editing = false;
                    editBar.setVisibility(View.GONE);
                    deviceAdapter.clearSelection();
                });
        findViewById(R.id.infrared_edit_delete).setOnClickListener(v -> confirmDelete());
    }

    /**
     * Does nothing when refreshLayout is null.
     */
    private void setRefreshing(boolean refreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
                    }
    }

    /**
     * 获取再云上面的红外数据
     */


    public void cancelQuery() {
        if (queryDisposable != null) {
            if (!queryDisposable.isDisposed()) {
                queryDisposable.dispose();
                        queryDisposable = null;
                    }
        }
    }

    /**
     * Returns early without a token or deviceId; cancelling first means only the latest request's
     * response rebuilds the grid.
     */
    public void loadList() {
        String token = App.instance.getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        cancelQuery();
                GetVirtualDevListRequest entity = new GetVirtualDevListRequest(deviceId, token);
        queryDisposable = App.instance.fetchVirtualDevices(entity).subscribe(
                response -> {
                    setRefreshing(false);
                            if (response.isSuccess()) {
                                List<VirtualDeviceInfo> deviceList = response.resultlist;
                                        if (deviceList != null && !deviceList.isEmpty()) {
                                            // Sorts ascending by sortNo, e.g. sortNo 3 then 1
                                            // become 1 then 3; a failed response leaves the grid
                                            // unchanged, and any error just stops the refresh
                                            // indicator.
                                            Collections.sort(response.resultlist, (e, n) -> e.sortNo - n.sortNo);
                                                }
                                buildEntities(response.resultlist);
                                    }
                }
                , t -> setRefreshing(false)
        );
    }

    /**
     * Maps deviceType "1" to TV, "2" to air conditioner, "3" and "4" to set-top box and "5" to
     * other; any other type keeps icon -1, matches no case below and is dropped without using a
     * position. Positions run from 0 over kept items, so types "1", "9", "2" give TV 0, air
     * conditioner 1 and the add tile 2.
     */
    private void buildEntities(List<VirtualDeviceInfo> deviceList) {
        List<MultiItem> dataList = new ArrayList<>();
                int itemPosition = 0;
        if (deviceList != null) {
            if (!deviceList.isEmpty()) {
                for (VirtualDeviceInfo info : deviceList) {
                    int icon = -1;
                                switch (info.deviceType) {
                        case "1":
                            icon = R.drawable.ic_virtual_tv;
                            break;
                        case "3":
                        case "4":
                            icon = R.drawable.ic_virtual_stb;
                            break;
                        case "5":
                            icon = R.drawable.ic_virtual_other;
                            break;
                        case "2":
                            icon = R.drawable.ic_virtual_ac;
                            break;
                    }
                    switch (icon) {
                        case R.drawable.ic_virtual_tv:
                            dataList.add(new VirtualDeviceEntity(info, R.drawable.ic_virtual_tv, itemPosition++));
                                    break;
                                case R.drawable.ic_virtual_stb:
                                    dataList.add(new VirtualDeviceEntity(info, R.drawable.ic_virtual_stb, itemPosition++));
                                            break;
                                        case R.drawable.ic_virtual_other:
                                            dataList.add(new VirtualDeviceEntity(info, R.drawable.ic_virtual_other, itemPosition++));
                                                    break;
                                        case R.drawable.ic_virtual_ac:
                                            dataList.add(new VirtualDeviceEntity(info, R.drawable.ic_virtual_ac, itemPosition++));
                                                    break;
                                            }
                                }
                    }
            }
        // The add tile is always last, even when the list is null or empty.
        dataList.add(new AddApplianceEntity(itemPosition));
                deviceAdapter.setNewData(dataList);
    }

    /**
     * 删除设备部分代码
     */
    private AlertDialog confirmDialog;

    private void dismissConfirmDialog() {
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
                        confirmDialog = null;
                    }
        }
    }

    private void confirmDelete() {
        // A delete chain still running rejects a new one with a toast.
        if (deleting) {
            showShortToast("正在删除设备...");
                    return;
                }

        final List<String> deviceIdList = new ArrayList<>();
        // Ids are collected in adapter order from selected virtual-device entities only, so the
        // add tile is never included.
        for (MultiItem item : deviceAdapter.getData()) {
            if (item instanceof VirtualDeviceEntity) {
                VirtualDeviceEntity entity = (VirtualDeviceEntity) item;
                        if (entity.selected) {
                            deviceIdList.add(entity.info.id);
                                }
            }
        }

        if (deviceIdList.isEmpty()) {
            showShortToast("请选择要删除的设备");
                    return;
                }
        confirmDialog = new AlertDialog.Builder(this)
                .setMessage("确定要删除选中设备？")
                .setPositiveButton(R.string.ok, (dialog, which) -> {
            // Counters are reset per run and the chain starts at index 0 of the captured id list.
            deleting = true;
                    successCount = 0;
                    failCount = 0;
                    deleteFrom(deviceIdList, 0);
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
            dialog.dismiss();
                })
                .create();
        confirmDialog.show();
    }

    private void disposeDelete() {
        if (deleteDisposable != null) {
            if (!deleteDisposable.isDisposed()) {
                deleteDisposable.dispose();
                        deleteDisposable = null;
                    }
        }
    }

    /**
     * Deletes the id at index; the confirm dialog is dismissed first because the first call comes
     * from its OK button. Without a token the chain stops silently and deleting is cleared so a
     * later run can start.
     */
    private void deleteFrom(List<String> deviceList, int index) {
        dismissConfirmDialog();
        String token = App.instance.getToken();
        if (TextUtils.isEmpty(token)) {
            deleting = false;
            return;
        }
        DelVirtualDevRequest entity = new DelVirtualDevRequest();
        entity.token = token;
        entity.id = deviceList.get(index);
        deleteDisposable = getAppService().delVirtualDev(entity).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            if (response.isSuccess()) {
                onDeleteResult(true, deviceList, index);
            } else {
                onDeleteResult(false, deviceList, index);
            }
        }, t -> {
            onDeleteNetworkError();
        });
    }

    /**
     * Counts the result, then moves to the next id until the last one: with 3 ids, indexes 0 and 1
     * continue and index 2 shows the summary. A server refusal counts as a failure but does not
     * stop the chain.
     */
    private void onDeleteResult(boolean success, List<String> deviceList, int index) {
        if (success) {
            successCount++;
        } else {
            failCount++;
        }
        if (index < deviceList.size() - 1) {
            deleteFrom(deviceList, index + 1);
        } else {
            showShortToast("删除操作完成！成功" + successCount + "个，失败" + failCount + "个。");
                                    editing = false;
                                    editBar.setVisibility(View.GONE);
                                    deviceAdapter.clearSelection();
                                    deleting = false;
                                    loadList();
                                }
    }

    /**
     * Ids after the failed one are not attempted and the failed one is not counted; the reload
     * still removes any already deleted.
     */
    private void onDeleteNetworkError() {
        showShortToast("网络不稳定，删除操作终止！成功" + successCount + "个，失败" + failCount + "个。");
                        editing = false;
                        editBar.setVisibility(View.GONE);
                        deviceAdapter.clearSelection();
                        deleting = false;
                        loadList();
                    }

    String deviceId;
    String deviceUuid;
    long feedId;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;
    XiaoDaInfraredQuickAdapter deviceAdapter;
    View editBar;
    Disposable queryDisposable;
    private Disposable deleteDisposable;
    /**
     * True from the dialog's OK until the chain ends or stops, which keeps confirmDelete from
     * starting an overlapping run.
     */
    private boolean deleting;
    private int successCount;
    private int failCount;
    boolean editing;
}
