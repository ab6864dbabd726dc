/*
 * List item holding one brand for the brand adapter. The brand sits inside BrandData, which
 * extends the group-index library's BaseItem.
 */
package rsd.ui.adapter.infrared.brand;

import rsd.kk.entity.Brand;

import rsd.ui.item.MultiItem;

public class BrandEntity implements MultiItem {

    @Override
    public int getItemType() {
        return 18121802;
    }

    public BrandData item;

    public BrandEntity(BrandData data) {
        this.item = data;
    }

    public static class BrandData extends com.othershe.groupindexlib.bean.BaseItem {

        public Brand brand;

        public BrandData(Brand brand) {
            this.brand = brand;
        }
    }
}
