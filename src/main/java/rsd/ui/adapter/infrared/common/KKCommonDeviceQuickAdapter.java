/*
 * Renders infrared key rows and passes each tap to a subclass through onItemClick. A row's label
 * comes from the shared keys map, which is looked up by the key's id. When no name is found, the
 * label falls back to the id itself. Callers set the keys map, a public field. Rows bound while
 * the map is null show only ids.
 */
package rsd.ui.adapter.infrared.common;

import android.text.TextUtils;
import android.util.SparseArray;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import rsd.kk.entity.Key;
import rsd.ui.R;
import rsd.ui.item.MultiItem;

public abstract class KKCommonDeviceQuickAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    public SparseArray<Key> keys;

    public KKCommonDeviceQuickAdapter(List<MultiItem> data) {
        super(data);
        // Registers the key layout for the same type code that InfraredKeyItem returns, so the
        // library inflates it for those rows.
        addItemType(18121803, R.layout.item_infrared_key);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        switch (helper.getItemViewType()) {
            case 18121803: {
                // Both the view type and the class check must pass. An item whose code matches but
                // whose class differs is left unbound.
                if (item instanceof InfraredKeyItem) {
                    InfraredKeyItem entity = (InfraredKeyItem) item;
                    bindItem(helper, entity);
                }
            }
            break;
        }
    }

    private void bindItem(final BaseViewHolder helper,final InfraredKeyItem entity) {
        String name = null;
        SparseArray<Key> keyMap = keys;
        if (null != keyMap){
            Key key = keyMap.get(entity.key.id);
            if (null != key){
                name = key.display_name;
            }
        }
        // Example: key id 7 with no map entry, or with an empty display name, shows "7". A
        // non-empty display name is shown as is.
        helper.setText(R.id.tv_name, TextUtils.isEmpty(name)?String.valueOf(entity.key.id):name);
        helper.setGone(R.id.iv_key_icon,false);
        // The listener is replaced on every bind, so a recycled row reports the item it currently
        // shows.
        helper.getView(R.id.fl_content).setOnClickListener(v -> {
            onItemClick(entity);
        });
    }

    public abstract void onItemClick(InfraredKeyItem model);
}
