/*
 * Shows a list of setting titles and reports a tapped row to the subclass through onItemClick.
 * Each row's listener is set during binding and captures that row's SettingItem.
 */
package rsd.ui.adapter.my;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import rsd.ui.R;
import rsd.ui.item.MultiItem;

public abstract class MySettingQuickAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    public MySettingQuickAdapter(List<MultiItem> data) {
        super(data);
        // Registers the setting layout under the code SettingItem returns.
        addItemType(19032101, R.layout.item_my_setting);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        switch (helper.getItemViewType()) {
            case 19032101: {
                // Rows of this view type are bound only when the item really is a SettingItem.
                if (item instanceof SettingItem) {
                    SettingItem entity = (SettingItem) item;
                    bindItem(helper, entity);
                }
            }
            break;
        }
    }

    private void bindItem(BaseViewHolder helper, SettingItem entity) {
        helper.setText(R.id.tv_setting, entity.title);
        // Replaced on every bind, so a recycled row reports the item it currently shows.
        helper.getView(R.id.layout_setting).setOnClickListener(v -> {
            onItemClick(entity);
        });
    }

    public abstract void onItemClick(SettingItem model);
}
