/*
 * Flattens a MusicGroups response into the list that FindQuickAdapter renders. The list starts
 * with one ImagesItem holding every banner image. Then, for each group, a GroupItem header comes
 * first, followed by FineItemRow entries of up to three items each. The shared instance keeps no
 * state between calls, so buildItems can be called again for each new response.
 */
package rsd.ui.adapter.finder;

import java.util.ArrayList;
import java.util.List;

import rsd.ui.item.MultiItem;
import rsd.xiaofei.entity.MusicGroups;

public final class FindEntityBuilder {

    /**
     * Created lazily on the first getInstance call and reused after that.
     */
    private static FindEntityBuilder instance;

    public static FindEntityBuilder getInstance() {
        if( instance == null )
            instance = new FindEntityBuilder();
        return instance;
    }

    private FindEntityBuilder() {}

    public List<MultiItem> buildItems(MusicGroups groups) {
        List<MultiItem> entities = new ArrayList<>();

        {
            // All banners collapse into a single entry, and that entry is added even when there
            // are no banners, so the list always starts with an ImagesItem.
            List<String> images = new ArrayList<>();
            for (MusicGroups.Banner banner : groups.banners ) {
                images.add(banner.image);
            }
            entities.add(new ImagesItem( images ));
        }

        GroupItem groupItem;
        for (MusicGroups.Group group : groups.groups) {
            List<String> descriptions = new ArrayList<>();
            // The header gets a one-element list holding an empty string, so the adapter sets an
            // empty description rather than null.
            descriptions.add("");
            groupItem = new GroupItem(group.name, descriptions);
            entities.add( groupItem );

            List<FineItem> items = new ArrayList<>();
            for( MusicGroups.Item item : group.items ) {
                items.add( new FineItem(item.name, item.image, item.id ));

            }
            groupItems(entities, items);
        }
        return entities;
    }

    // Splits the items into rows of three
    private void groupItems(List<MultiItem> entities, List<FineItem> items) {
        int size = items.size();
        List<FineItem> infos = null;
        // With 7 items, i=0, 3 and 6 each start a new row, giving rows of 3, 3 and 1; with no
        // items, no row is added. Each row is added to entities before it is filled, which works
        // because the row holds the same list that infos refers to.
        for( int i=0; i<size; i++ ) {
            if( i%3 == 0 ) {
                infos = new ArrayList<>();
                entities.add( new FineItemRow( infos ) );
            }
            infos.add( items.get( i ) );
        }
    }

}
