/*
 * Shows a single-type list of brand names and reports taps to a subclass. setBrands wraps each
 * BrandData in a BrandEntity and replaces the whole data set.
 */
package rsd.ui.adapter.infrared.brand;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import rsd.ui.R;
import rsd.ui.item.MultiItem;

public abstract class KKBrandQuickAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    public KKBrandQuickAdapter(List<MultiItem> data) {
        super(data);
        addItemType(18121802, R.layout.item_rv_helper_brand);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        // Only type 18121802 is registered, so any other item is left unbound.
        switch (helper.getItemViewType()) {
            case 18121802:
                if (item instanceof BrandEntity) {
                    BrandEntity entity = (BrandEntity) item;
                    convertBrand(helper, entity);
                }
                break;
        }
    }

    private void convertBrand(BaseViewHolder helper, BrandEntity entity) {
        helper.setText(R.id.tv_item_rv_helper_brand_name, entity.item.brand.name);
        helper.getView(R.id.bg_item_rv_grid_appliance).setOnClickListener(v -> {
            onBrandClick(entity);
        });
    }

    /**
     * A null or empty list hands null to setNewData instead of building an empty list. Otherwise
     * each entry becomes one entity in a new list, keeping its order.
     */
    public void setBrands(List<BrandEntity.BrandData> brands) {
        if (brands == null || brands.isEmpty()) {
            setNewData(null);
        } else {
            List<MultiItem> items = new ArrayList<>();
            for (BrandEntity.BrandData data : brands) {
                items.add(new BrandEntity(data));
            }
            setNewData(items);
        }
    }

    public abstract void onBrandClick(BrandEntity entity);
}
