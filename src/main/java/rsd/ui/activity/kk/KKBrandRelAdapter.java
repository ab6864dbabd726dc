package rsd.ui.activity.kk;

import java.util.ArrayList;
import java.util.List;

import rsd.kk.entity.BrandRemoteRel;
import rsd.ui.adapter.infrared.brand.KKBrandQuickAdapter;
import rsd.ui.adapter.infrared.brand.BrandEntity;

class KKBrandRelAdapter extends KKBrandQuickAdapter {
    KKBrandRelAdapter(KKBrandSelectActivity activity, List data) {
        super(data);
        this.activity = activity;
    }

    @Override
    public void onBrandClick(BrandEntity item) {
        // A brand missing from brandRemoteRelMap does nothing on click. Its relation list is
        // passed on with request code 1, and the brand's name as the name shown and saved.
        ArrayList<BrandRemoteRel> brandRels = activity.brandRemoteRelMap.get(item.item.brand);
        if (brandRels != null) {
            KKDeviceMatchActivity.launchWithBrandRels(activity, activity.deviceUuid, activity.deviceType, item.item.brand.name, brandRels, 1);
        }
    }

    final KKBrandSelectActivity activity;
}
