/*
 * Carries the banner image strings shown as one strip. The adapter keeps one ImageView per string.
 */
package rsd.ui.adapter.finder;

import java.util.List;

import rsd.ui.item.MultiItem;

public class ImagesItem implements MultiItem {

    public List<String> images;

    @Override
    public int getItemType() {
        return 18121303;
    }

    public ImagesItem(List<String> images) {
        this.images = images;
    }
}
