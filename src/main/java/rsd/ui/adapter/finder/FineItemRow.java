/*
 * A row of FineItem entries. FindQuickAdapter shows only the first three of them, in its fixed
 * slots.
 */
package rsd.ui.adapter.finder;

import java.util.List;

import rsd.ui.item.MultiItem;

public class FineItemRow implements MultiItem {

    public List<FineItem> items;

    @Override
    public int getItemType() {
        return 18121302;
    }

    public FineItemRow(List<FineItem> items) {
        this.items = items;
    }
}
