/*
 * Plain data for one find-page entry: a display name, an image string and an item id, copied from
 * a MusicGroups item.
 */
package rsd.ui.adapter.finder;

public class FineItem {
    public String name;
    public String image;
    public String itemId;

    public FineItem(String name, String image, String itemId) {
        this.name = name;
        this.image = image;
        this.itemId = itemId;
    }
}
