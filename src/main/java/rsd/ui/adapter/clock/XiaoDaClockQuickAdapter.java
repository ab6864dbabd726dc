/*
 * Shows alarm entries with their time, content and description. Subclasses handle a tap on the row
 * content through onAlertClick and a tap on its delete control through onAlertDelete. convert
 * routes each ClockItem to bindAlert and ignores other items and view types.
 */
package rsd.ui.adapter.clock;

import rsd.ui.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import android.text.TextUtils;

import java.util.List;

import rsd.ui.item.MultiItem;

public abstract class XiaoDaClockQuickAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    public XiaoDaClockQuickAdapter(List<MultiItem> data) {
        super(data);
        addItemType(19012201, R.layout.item_clock );
    }

    @Override
    protected void convert( BaseViewHolder helper, MultiItem item ) {
        switch ( helper.getItemViewType()) {
            case 19012201:
                if( item instanceof ClockItem ) {
                    ClockItem entity = (ClockItem) item;
                    bindAlert(helper, entity );
                }
                break;
            default:
                break;
        }
    }

    private void bindAlert(BaseViewHolder helper, ClockItem item ) {
        // alert must be non-null, because bindAlert reads its fields without a check.
        helper.setText(R.id.clock_time, item.alert.time );
        // Null or empty content falls back to a fixed default label, so the content line never
        // shows blank.
        if (TextUtils.isEmpty(item.alert.content)) {
            helper.setText(R.id.clock_content, "闹钟");
        } else {
            helper.setText(R.id.clock_content, item.alert.content );
        }
        helper.setText(R.id.clock_description, item.alert.description );
        // Both listeners are reset on every bind, so a recycled view reports the item it now
        // displays.
        helper.getView(R.id.content).setOnClickListener(v -> onAlertClick(item));
        helper.getView(R.id.clock_delete).setOnClickListener(v -> onAlertDelete( item));

    }

    public abstract void onAlertClick(ClockItem item );
    public abstract void onAlertDelete(ClockItem item );


}
