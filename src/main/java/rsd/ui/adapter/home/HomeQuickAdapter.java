/*
 * Binds the home screen list, where add-device tiles, bound devices and outlets share one data
 * list. Two layouts are registered, and bound devices and outlets both report 18041703, so they
 * reuse the device layout. They differ only in where the name comes from and which click callback
 * fires. Taps go to abstract handlers a subclass supplies, and the remove methods edit the shared
 * list in place before redrawing everything.
 */
package rsd.ui.adapter.home;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import rsd.ui.R;
import rsd.ui.item.MultiItem;

public abstract class HomeQuickAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    public HomeQuickAdapter(List<MultiItem> data) {
        super(data);
        addItemType(18041701, R.layout.item_add_device);
        addItemType(18041703, R.layout.item_home_device);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        if (item instanceof AddDeviceEntity) {
            AddDeviceEntity addDeviceEntity = (AddDeviceEntity) item;
            convertAddDevice(helper, addDeviceEntity);
        } else if (item instanceof BoundDeviceEntity) {
            BoundDeviceEntity deviceEntity = (BoundDeviceEntity) item;
            convertDevice(helper, deviceEntity);
        } else if (item instanceof OutletEntity) {
            OutletEntity outletEntity = (OutletEntity) item;
            convertOutlet(helper, outletEntity);
        }
    }

    private void convertAddDevice(BaseViewHolder helper, AddDeviceEntity item) {
        helper.getView(R.id.bg_item_home).setOnClickListener(v -> onAddDeviceClick(item));
    }

    private void convertDevice(BaseViewHolder helper, BoundDeviceEntity item) {
        helper.getView(R.id.bg_item_home).setOnClickListener(v -> onDeviceClick(item));
        helper.setImageResource(R.id.tv_item_health_tips_icon, R.drawable.icon_logo);
        helper.setText(R.id.tv_item_health_tips_des, item.device.deviceName);
    }

    /**
     * Removes only the first bound device whose id matches, using TextUtils.equals, so a null
     * deviceId matches a device whose id is null.
     */
    public void removeDevice(String deviceId) {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        for (MultiItem item : mData) {
            if (item == null || !(item instanceof BoundDeviceEntity)) {
                continue;
            }
            BoundDeviceEntity deviceEntity = (BoundDeviceEntity) item;
            if (deviceEntity.device == null) {
                continue;
            }
            if (TextUtils.equals(deviceId, deviceEntity.device.deviceId)) {
                mData.remove(deviceEntity);
                notifyDataSetChanged();
                // Leaving the loop right after the removal keeps the for-each iterator from
                // stepping on, since the list has already changed under it.
                break;
            }
        }
    }

    private void convertOutlet(BaseViewHolder helper, OutletEntity item) {
        helper.getView(R.id.bg_item_home).setOnClickListener(v -> onOutletClick(item));
        helper.setImageResource(R.id.tv_item_health_tips_icon, R.drawable.icon_logo);
        helper.setText(R.id.tv_item_health_tips_des, item.discovery.deviceName);
    }

    public void removeOutlets() {
        if (mData == null || mData.isEmpty()) {
            return;
        }
        boolean needRefresh = false;
        // Walks backwards so a removal does not shift the items still to be checked. For example,
        // with outlets at 2 and 3, index 3 goes first and index 2 is still in place.
        for (int i = mData.size() - 1; i >= 0; i--) {
            MultiItem item = mData.get(i);
            if (item instanceof OutletEntity) {
                mData.remove(item);
                needRefresh = true;
            }
        }
        if (needRefresh) {
            notifyDataSetChanged();
        }
    }

    protected abstract void onAddDeviceClick(AddDeviceEntity item);

    protected abstract void onOutletClick(OutletEntity item);

    protected abstract void onDeviceClick(BoundDeviceEntity item);
}
