/*
 * Marker list item for the add-device tile; carries no data.
 */
package rsd.ui.adapter.home;

import rsd.ui.item.MultiItem;

public class AddDeviceEntity implements MultiItem {

    @Override
    public int getItemType() {
        return 18041701;
    }

    public AddDeviceEntity() {

    }
}
