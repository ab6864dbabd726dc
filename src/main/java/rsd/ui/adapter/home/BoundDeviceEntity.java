/*
 * Wraps one bound-device result from the server as a home list item. It is kept only when its uuid
 * maps to a known DeviceType2 other than ATARWBA3.
 */
package rsd.ui.adapter.home;

import com.brarevo.http.entity.DeviceCustomerbindlistResponse;

import app.device2.DeviceType2;

import rsd.ui.item.MultiItem;

public class BoundDeviceEntity implements MultiItem {

    public DeviceType2 deviceType;
    public DeviceCustomerbindlistResponse.Result device;

    /**
     * Returns null for null input, an unknown uuid or ATARWBA3, so callers must skip nulls before
     * adding to a list.
     */
    public static BoundDeviceEntity fromResult(DeviceCustomerbindlistResponse.Result result) {
        if (result == null) {
            return null;
        }
        DeviceType2 type = DeviceType2.fromUuid(result.uuid);
        if (type == null || type == DeviceType2.ATARWBA3) {
            return null;
        }
        return new BoundDeviceEntity(type, result);
    }

    private BoundDeviceEntity(DeviceType2 deviceType, DeviceCustomerbindlistResponse.Result device) {
        this.deviceType = deviceType;
        this.device = device;
    }

    @Override
    public int getItemType() {
        return 18041703;
    }
}
