/*
 * Wraps one alarm from a clock list response together with its index. Its type value matches the
 * item_clock layout in XiaoDaClockQuickAdapter.
 */
package rsd.ui.adapter.clock;

import rsd.auth.entity.ClockListResponse;
import rsd.ui.item.MultiItem;

public class ClockItem implements MultiItem {

    public ClockListResponse.Alert alert;
    public int index;

    public ClockItem(ClockListResponse.Alert clockInfo, int index) {
        this.alert = clockInfo;
        this.index = index;
    }

    @Override
    public int getItemType() {
        return 19012201;
    }
}
