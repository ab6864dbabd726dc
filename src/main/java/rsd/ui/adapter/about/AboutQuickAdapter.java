/*
 * Renders a mixed list of about entries, binding each of three type values to its own layout in
 * the constructor. convert then writes the entry's title into about_item_title for whichever
 * layout the row uses. The type values registered here must equal those returned by AboutItem,
 * AboutHeaderItem and AboutLinkItem, or a row finds no layout.
 */
package rsd.ui.adapter.about;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import rsd.ui.R;
import rsd.ui.item.MultiItem;

public class AboutQuickAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {


    public AboutQuickAdapter(List<MultiItem> data) {
        super(data);
        addItemType(18041898, R.layout.item_about);
        addItemType(18041896, R.layout.item_about_header);
        addItemType(18041897, R.layout.item_about_link);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem item) {
        switch (helper.getItemViewType()) {
            case 18041898:
                // The instanceof check skips a row whose item class does not fit the view type, so
                // such an entry leaves the view as it was instead of throwing a cast error.
                if( item instanceof AboutItem ){
                    AboutItem entity = (AboutItem) item;
                    helper.setText(R.id.about_item_title, entity.title);
                }
                break;
            case 18041896:
                if (item instanceof AboutHeaderItem) {
                    AboutHeaderItem entity = (AboutHeaderItem) item;
                    helper.setText(R.id.about_item_title, entity.title);
                }
                break;
            case 18041897:
                if (item instanceof AboutLinkItem){
                    AboutLinkItem entity = (AboutLinkItem) item;
                    helper.setText(R.id.about_item_title, entity.title);
                }
                break;
        }
    }
}
