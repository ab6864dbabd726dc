/*
 * Alternate row model with no title or tag (null, 0) that reports its own item type, so it gets
 * its own row layout.
 */
package rsd.ui.adapter.thirdlogin;

public class ThirdLoginAltItem extends ThirdLoginItem {

    public static final int ITEM_TYPE = 18122402;

    @Override
    public int getItemType() {
        return ITEM_TYPE;
    }

    protected ThirdLoginAltItem() {
        super(null, 0);
    }
}
