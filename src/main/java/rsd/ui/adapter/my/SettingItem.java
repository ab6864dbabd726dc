/*
 * One settings row: a title to show, plus an integer tag that travels with the item on a tap.
 */
package rsd.ui.adapter.my;

import rsd.ui.item.MultiItem;

public class SettingItem implements MultiItem {

    public String title;
    public int tag;

    public SettingItem(String title, int tag) {
        this.title = title;
        this.tag = tag;
    }

    @Override
    public int getItemType() {
        return 19032101;
    }
}
