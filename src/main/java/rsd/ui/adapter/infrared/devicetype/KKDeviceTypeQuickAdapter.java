/*
 * Renders device-type rows with a selector icon and a name, and passes row taps to a subclass
 * through onItemClick. Each bind builds a new selector drawable from the item's resource ids.
 */
package rsd.ui.adapter.infrared.devicetype;

import android.graphics.drawable.StateListDrawable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import rsd.ui.R;
import rsd.ui.item.MultiItem;

public abstract class KKDeviceTypeQuickAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    public KKDeviceTypeQuickAdapter(List<MultiItem> data) {
        super(data);
        // Only the code that DeviceTypeItem returns is registered here, tying those rows to the
        // device-type layout.
        addItemType(18121801, R.layout.item_infrared_device_type);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        switch (helper.getItemViewType()) {
            case 18121801: {
                // Both the view type and the class check must pass before the row is filled.
                if (item instanceof DeviceTypeItem) {
                    DeviceTypeItem entity = (DeviceTypeItem) item;
                    bindItem(helper, entity);
                }
            }
            break;
        }
    }

    private void bindItem(final BaseViewHolder helper,final DeviceTypeItem entity) {
        StateListDrawable drawable = entity.buildStateDrawable();
        // The icon is set only when both resource ids are positive. Otherwise a recycled row's
        // icon is cleared.
        if (null != drawable) {
            helper.setImageDrawable(R.id.iv_type_icon,drawable);
        } else {
            helper.setImageDrawable(R.id.iv_type_icon,null);
        }
        helper.setText(R.id.tv_type_name,entity.name);
        // The listener is set on every bind, replacing the one from the row's previous item, so
        // taps report the item now shown.
        helper.getView(R.id.fl_content).setOnClickListener(v -> {
            onItemClick(entity);
        });
    }

    public abstract void onItemClick(DeviceTypeItem model);
}
