/*
 * Add-appliance tile for the infrared grid; index positions it, and hidden collapses it during
 * selection.
 */
package rsd.ui.adapter.infrared;

import rsd.ui.item.MultiItem;

public class AddApplianceEntity implements MultiItem {

    int index;
    boolean hidden;

    @Override
    public int getItemType() {
        return 18071021;
    }

    public AddApplianceEntity(int index) {
        this.index = index;
    }
}
