/*
 * Shows a single-type list of service provider names and reports taps to a subclass, using the
 * same row layout as the brand list. setProviders wraps each ProviderData in a ProviderEntity and
 * replaces the whole data set.
 */
package rsd.ui.adapter.infrared.brand;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

import rsd.ui.R;
import rsd.ui.item.MultiItem;

public abstract class KKSTBQuickAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    public KKSTBQuickAdapter(List<MultiItem> data) {
        super(data);
        addItemType(18121804, R.layout.item_rv_helper_brand);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        switch (helper.getItemViewType()) {
            case 18121804:
                if (item instanceof ProviderEntity) {
                    ProviderEntity entity = (ProviderEntity) item;
                    convertProvider(helper, entity);
                }
                break;
        }
    }

    private void convertProvider(BaseViewHolder helper, ProviderEntity entity) {
        // Reads provider_name through entity.item.provider, so none of these may be null when a
        // row binds.
        helper.setText(R.id.tv_item_rv_helper_brand_name, entity.item.provider.provider_name);
        helper.getView(R.id.bg_item_rv_grid_appliance).setOnClickListener(v -> onProviderClick(entity));
    }

    /**
     * Null or empty input passes null to setNewData. Otherwise the entries keep their order in a
     * fresh list.
     */
    public void setProviders(List<ProviderEntity.ProviderData> providers) {
        if (providers == null || providers.isEmpty()) {
            setNewData(null);
        } else {
            List<MultiItem> items = new ArrayList<>();
            for (ProviderEntity.ProviderData data : providers) {
                items.add(new ProviderEntity(data));
            }
            setNewData(items);
        }
    }

    public abstract void onProviderClick(ProviderEntity entity);
}
