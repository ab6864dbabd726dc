/*
 * Header entry for a find-page group, with a name and descriptions. The adapter shows only the
 * first description, or none when the list is null or empty.
 */
package rsd.ui.adapter.finder;

import java.util.List;

import rsd.ui.item.MultiItem;

public class GroupItem implements MultiItem {

    public String name;
    public List<String> descriptions;

    @Override
    public int getItemType() {
        return 18121301;
    }

    public GroupItem(String name, List<String> descriptions ) {
        this.name = name;
        this.descriptions = descriptions;
    }
}
