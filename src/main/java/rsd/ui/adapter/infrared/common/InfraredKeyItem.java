/*
 * Wraps one remote-controller key as a list row; its type code selects the infrared key layout in
 * the adapter.
 */
package rsd.ui.adapter.infrared.common;

import rsd.kk.entity.RemoteController;
import rsd.ui.item.MultiItem;

public class InfraredKeyItem implements MultiItem {

    public RemoteController.Key key;

    public InfraredKeyItem(RemoteController.Key key) {
        this.key = key;
    }

    @Override
    public int getItemType() {
        return 18121803;
    }
}
