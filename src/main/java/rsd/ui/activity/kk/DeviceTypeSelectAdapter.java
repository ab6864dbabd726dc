/*
 * Device-type list adapter for KKDeviceTypeSelectActivity: tapping an item opens brand selection,
 * passing the host's uuid, the item's type and name, and a fixed 1.
 */
package rsd.ui.activity.kk;

import java.util.List;

import rsd.ui.adapter.infrared.devicetype.DeviceTypeItem;
import rsd.ui.adapter.infrared.devicetype.KKDeviceTypeQuickAdapter;

class DeviceTypeSelectAdapter extends KKDeviceTypeQuickAdapter {
    final KKDeviceTypeSelectActivity host;

    DeviceTypeSelectAdapter(KKDeviceTypeSelectActivity host, List data) {
        super(data);
        this.host = host;
    }

    @Override
    public void onItemClick(DeviceTypeItem item) {
        KKBrandSelectActivity.start(host, host.uuid, item.deviceType, item.name, 1);
    }
}
