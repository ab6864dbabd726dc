/*
 * One virtual device tile in the infrared grid. It holds its icon and grid index, plus selection
 * flags that the adapter sets and reads.
 */
package rsd.ui.adapter.infrared;

import com.brarevo.http.entity.VirtualDeviceInfo;

import rsd.ui.item.MultiItem;

public class VirtualDeviceEntity implements MultiItem {

    public VirtualDeviceInfo info;
    public int iconId;
    int index;
    boolean selectable;
    public boolean selected;

    @Override
    public int getItemType() {
        return 18071022;
    }

    public VirtualDeviceEntity(VirtualDeviceInfo info, int iconId, int index) {
        this.info = info;
        this.iconId = iconId;
        this.index = index;
    }
}
