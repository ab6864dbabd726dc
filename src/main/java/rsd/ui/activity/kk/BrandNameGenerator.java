package rsd.ui.activity.kk;

import com.othershe.groupindexlib.c.b_2;

import rsd.ui.adapter.infrared.brand.BrandEntity;

class BrandNameGenerator extends b_2<BrandEntity.BrandData> {
    BrandNameGenerator(KKBrandSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public String a(BrandEntity.BrandData item) {
        // Items are grouped by brand name, so item.brand must not be null.
        return item.brand.name;
    }

    final KKBrandSelectActivity activity;
}
