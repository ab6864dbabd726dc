package rsd.ui.activity.kk;

import java.util.List;

import rsd.ui.adapter.infrared.brand.KKBrandQuickAdapter;
import rsd.ui.adapter.infrared.brand.BrandEntity;

class KKBrandItemAdapter extends KKBrandQuickAdapter {
    KKBrandItemAdapter(KKBrandSelectActivity activity, List data) {
        super(data);
        this.activity = activity;
    }

    @Override
    public void onBrandClick(BrandEntity item) {
        // A brand with no entry in brandRemoteIds does nothing on click. Otherwise matching starts
        // with request code 1 and the brand's name as the name shown and saved.
        String remoteIds = activity.brandRemoteIds.get(item.item.brand);
        if (remoteIds != null) {
            KKDeviceMatchActivity.launchWithRemoteIds(activity, activity.deviceUuid, activity.deviceType, item.item.brand.name, remoteIds, 1);
        }
    }

    final KKBrandSelectActivity activity;
}
