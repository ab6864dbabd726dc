/*
 * A titled, tagged about-list entry whose type value selects the plain item layout that
 * AboutQuickAdapter registers.
 */
package rsd.ui.adapter.about;

import rsd.ui.item.MultiItem;

public class AboutItem implements MultiItem {
    public String title;
    public int tag;

    public AboutItem(String title, int tag) {
        this.title = title;
        this.tag = tag;
    }

    @Override
    public int getItemType() {
        return 18041898;
    }
}
