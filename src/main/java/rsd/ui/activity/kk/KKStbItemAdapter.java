package rsd.ui.activity.kk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import rsd.kk.entity.SpRemoteRel;
import rsd.ui.adapter.infrared.brand.KKSTBQuickAdapter;
import rsd.ui.adapter.infrared.brand.ProviderEntity;

class KKStbItemAdapter extends KKSTBQuickAdapter {
    KKStbItemAdapter(KKBrandSelectActivity activity, List data) {
        super(data);
        this.activity = activity;
    }

    @Override
    public void onProviderClick(ProviderEntity item) {
        // Only a provider named exactly "IPTV" opens the separate selection screen. It skips the
        // relation lookup entirely.
        if (TextUtils.equals("IPTV", item.item.provider.provider_name)) {
            activity.startIptvForResult(activity, 1);
            return;
        }

        // A provider without a relation list ignores the click. Matching starts with request code
        // 1 and the provider's name as the name shown and saved.
        ArrayList<SpRemoteRel> remoteRels = activity.spRemoteRelMap.get(item.item.provider);
        if (remoteRels != null) {
            KKDeviceMatchActivity.launchWithSpRels(activity, activity.deviceUuid, activity.deviceType, item.item.provider.provider_name, remoteRels, 1);
        }
    }

    final KKBrandSelectActivity activity;
}
