/*
 * Text row model for the profile list: title is the label, name the value shown beside it, and tag
 * an integer a click handler can use to tell rows apart.
 */
package rsd.ui.adapter.userinfo;

import rsd.ui.item.MultiItem;

public class UserInfoTextItem implements MultiItem {

    public static final int ITEM_TYPE = 18122203;

    public int tag;

    public String title;
    public String name;

    public UserInfoTextItem(int tag, String title, String name) {
        this.tag = tag;
        this.title = title;
        this.name = name;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}
