/*
 * Shows DeviceItem entries as rows with an icon and a name. Subclasses decide what a tap does by
 * implementing onDeviceClick, which bindDevice wires to the whole row view. Any item under this
 * view type that is not a DeviceItem is skipped.
 */
package rsd.ui.adapter.adddevice;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import rsd.ui.R;
import rsd.ui.item.MultiItem;

public abstract class RsdAddDeviceQuickAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    public RsdAddDeviceQuickAdapter(List<MultiItem> data) {
        super(data);
        addItemType(18122201, R.layout.item_device_add_list);
    }

    @Override
    protected void convert( BaseViewHolder helper, MultiItem item ) {
        switch ( helper.getItemViewType() ) {
            case 18122201:
                if (item instanceof DeviceItem ) {
                    DeviceItem entity = (DeviceItem) item;
                    bindDevice(helper, entity );
                }
                break;
        }
    }

    private void bindDevice(BaseViewHolder helper, DeviceItem entity) {
        helper.setImageResource(R.id.add_device_icon, entity.iconRes);
        helper.setText(R.id.item_name, entity.name);
        // A new listener is set on each bind, replacing the one from the recycled view's previous
        // item, so a tap reports the entry now shown.
        helper.getView(R.id.add_device_item).setOnClickListener(v -> onDeviceClick(entity));
    }

    public abstract void onDeviceClick( DeviceItem device );

}
