/*
 * An about-list entry with no title and a zero tag, mapped to the link layout.
 */
package rsd.ui.adapter.about;

public class AboutLinkItem extends AboutItem {

    protected AboutLinkItem() {
        super(null, 0);
    }

    @Override
    public int getItemType() {
        return 18041897;
    }
}
