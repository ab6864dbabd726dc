/*
 * Gives the group-index list library each BrandData's brand name as the text to sort and group by,
 * and keeps a reference to the brand selection activity.
 */
package rsd.ui.activity.kk;

import com.othershe.groupindexlib.helper.SortHelper;

import rsd.ui.adapter.infrared.brand.BrandEntity;

class BrandSortHelper extends SortHelper<BrandEntity.BrandData> {
    BrandSortHelper(KKBrandSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public String sortField(BrandEntity.BrandData item) {
        // Items are grouped by brand name, so item.brand must not be null.
        return item.brand.name;
    }

    final KKBrandSelectActivity activity;
}
