/*
 * Selectable row model holding a display title, an integer tag and a checked flag. Subclasses
 * override getItemType to pick a different row layout.
 */
package rsd.ui.adapter.thirdlogin;

import rsd.ui.item.MultiItem;

public class ThirdLoginItem implements MultiItem {

    public static final int ITEM_TYPE = 18122401;

    public String title;
    public int tag;
    public boolean checked;

    public ThirdLoginItem(String title, int tag) {
        this.title = title;
        this.tag = tag;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}
