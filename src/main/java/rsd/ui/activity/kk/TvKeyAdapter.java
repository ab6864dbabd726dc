/*
 * Adapter for TvDeviceUi's extra-key list; it is created with null data in onDeviceActivityReady
 * and refilled by onRemoteLoaded.
 */
package rsd.ui.activity.kk;

import java.util.List;

import rsd.ui.adapter.infrared.common.InfraredKeyItem;
import rsd.ui.adapter.infrared.common.KKCommonDeviceQuickAdapter;

/**
 * Sends the tapped list key's id through the owner's activity.
 */
class TvKeyAdapter extends KKCommonDeviceQuickAdapter {
    final TvDeviceUi owner;

    TvKeyAdapter(TvDeviceUi owner, List data) {
        super(data);
        this.owner = owner;
    }

    @Override
    public void onItemClick(InfraredKeyItem item) {
        // owner.activity is read afresh on every tap.
        owner.activity.sendKey(item.key.id);
    }
}
