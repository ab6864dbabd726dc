/*
 * Second marker row model with no title or tag (null, 0) and its own item type, so it renders with
 * a separate layout.
 */
package rsd.ui.adapter.thirdlogin;

public class ThirdLoginOtherItem extends ThirdLoginItem {

    public static final int ITEM_TYPE = 18122403;

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    protected ThirdLoginOtherItem() {
        super(null, 0);
    }
}
