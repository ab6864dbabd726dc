/*
 * An about-list entry whose type value selects the header layout in AboutQuickAdapter.
 */
package rsd.ui.adapter.about;

public class AboutHeaderItem extends AboutItem {

    public AboutHeaderItem(String title, int tag) {
        super(title, tag);
    }

    @Override
    public int getItemType() {
        return 18041896;
    }
}
