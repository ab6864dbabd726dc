/*
 * Wraps one music collection as a list row. Its type code routes it to the collection binding in
 * SongsQuickAdapter.
 */
package rsd.ui.adapter.songs;

import rsd.ui.item.MultiItem;
import rsd.xiaofei.entity.MusicCollections;

public class CollectionItem implements MultiItem {

    public MusicCollections.Collection collection;

    public CollectionItem(MusicCollections.Collection collection) {
        this.collection = collection;
    }

    @Override
    public int getItemType() {
        return 18122001;
    }
}
