/*
 * Adapter for the add-device list: a click on an ATARW1A2 item passes that type's prefix to
 * RsdDeviceAddListActivity.onDeviceSelected, and any other device type gets a "not yet
 * implemented" toast.
 */
package app.ui.activity;

import app.device2.DeviceType2;

import java.util.List;

import rsd.ui.adapter.adddevice.DeviceItem;
import rsd.ui.adapter.adddevice.RsdAddDeviceQuickAdapter;

class DeviceAddListAdapter extends RsdAddDeviceQuickAdapter {

    /**
     * Held so that item clicks reach the screen that created the adapter.
     */
    final RsdDeviceAddListActivity listActivity;
    DeviceAddListAdapter(RsdDeviceAddListActivity activity, List data) {
        super(data);
        this.listActivity = activity;
    }

    @Override
    public void onDeviceClick(DeviceItem entity) {
        DeviceType2 type = entity.deviceType;
        if (type == DeviceType2.ATARW1A2) {
            listActivity.onDeviceSelected(type.prefix);
        } else {
            listActivity.showShortToast("暂未实现");
        }
    }
}
