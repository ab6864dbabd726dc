/*
 * Adapter for ProjectorPanel's list of extra keys; the panel creates it with null data and
 * replaces that data in onRemoteLoaded.
 */
package rsd.ui.activity.kk;

import java.util.List;

import rsd.ui.adapter.infrared.common.InfraredKeyItem;
import rsd.ui.adapter.infrared.common.KKCommonDeviceQuickAdapter;

/**
 * Sends the tapped list key's id through the panel's host, which is set before this adapter is
 * created.
 */
class ProjectorKeyAdapter extends KKCommonDeviceQuickAdapter {
    final ProjectorPanel owner;

    ProjectorKeyAdapter(ProjectorPanel owner, List data) {
        super(data);
        this.owner = owner;
    }

    @Override
    public void onItemClick(InfraredKeyItem item) {
        // host is read from the panel on each tap, not stored here at construction.
        owner.host.sendKey(item.key.id);
    }
}
