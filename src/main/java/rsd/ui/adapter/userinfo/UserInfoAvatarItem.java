/*
 * Avatar row model for the profile list: carries only the image URL that the adapter hands to
 * ImageLoader, plus its item type.
 */
package rsd.ui.adapter.userinfo;

import rsd.ui.item.MultiItem;

public class UserInfoAvatarItem implements MultiItem {

    public static final int ITEM_TYPE = 18122202;

    /**
     * 头像地址
     */
    public String iconUrl;

    public UserInfoAvatarItem(String imgUrl) {
        this.iconUrl = imgUrl;
    }

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }
}
