/*
 * One entry in the add-device list, holding a device type, an icon drawable resource id and a
 * display name. Its type value matches the single layout that RsdAddDeviceQuickAdapter registers.
 */
package rsd.ui.adapter.adddevice;

import app.device2.DeviceType2;

import rsd.ui.item.MultiItem;

public class DeviceItem implements MultiItem {

    public DeviceType2 deviceType;
    public int iconRes;
    public String name;

    public DeviceItem(DeviceType2 deviceType, int iconId, String title ) {
        this.deviceType = deviceType;
        this.iconRes = iconId;
        this.name = title;
    }

    @Override
    public int getItemType() {
        return 18122201;
    }

}
