/*
 * Turns taps on the center screen's home list into navigation. The add entry opens device adding,
 * a bound device opens its own device screen by uuid, and an outlet opens the slot screen by its
 * discovery device id.
 */
package app.ui.activity;

import android.text.TextUtils;

import java.util.List;

import rsd.ui.activity.device.RsdDeviceActivity;
import rsd.ui.activity.brivovik.BrivovikSlotActivity;
import rsd.ui.adapter.home.HomeQuickAdapter;
import rsd.ui.adapter.home.AddDeviceEntity;
import rsd.ui.adapter.home.BoundDeviceEntity;
import rsd.ui.adapter.home.OutletEntity;

class HomeAdapter extends HomeQuickAdapter {
    
    @Override
    protected void onAddDeviceClick(AddDeviceEntity entity) {
        if(entity == null) return;
        activity.openAddDevice();
    }
    
    @Override
    protected void onDeviceClick(BoundDeviceEntity entity) {
        // The tap is ignored when the entity, its device or the uuid is missing, because the
        // device screen is started by that uuid.
        if(entity == null || entity.device == null || TextUtils.isEmpty(entity.device.uuid)) return;
        RsdDeviceActivity.startDeviceActivity(activity,entity.device.uuid);
    }

    @Override
    protected void onOutletClick(OutletEntity entity) {
        // Only a discovery type equal to "outlet" opens the slot screen, and any other type does
        // nothing. TextUtils.equals returns false for a null deviceType.
        if(TextUtils.equals("outlet",entity.discovery.deviceType)){
            BrivovikSlotActivity.start(activity,entity.discovery.deviceId);
        }
    }

    final CenterActivity activity;
    
    HomeAdapter(CenterActivity activity,List data) {
        super(data);
        this.activity = activity;
    }
}
