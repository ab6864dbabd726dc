/*
 * Multi-type list adapter whose three item classes each get their own layout but are bound the
 * same way: a title plus one of two fixed status strings, picked by the item's checked flag.
 * findByTag looks up entries by tag, but only among ThirdLoginItem items.
 */
package rsd.ui.adapter.thirdlogin;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import rsd.ui.R;
import rsd.ui.item.MultiItem;

/**
 * 第三方登录
 */
public class ThirdLoginQuickAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    public ThirdLoginQuickAdapter(List<MultiItem> data) {
        super(data);

        // Each item type gets its layout here; convert's switch must use the same constants or
        // rows stay unbound.
        addItemType(ThirdLoginItem.ITEM_TYPE, R.layout.item_thirdlogin);
        addItemType(ThirdLoginAltItem.ITEM_TYPE, R.layout.item_thirdlogin_alt);
        addItemType(ThirdLoginOtherItem.ITEM_TYPE, R.layout.item_thirdlogin_other);

    }

    /**
     * A linear scan that returns the first ThirdLoginItem with a matching tag, so Alt and Other
     * items are never matched. It returns null for null or empty data or when nothing matches.
     */
    public ThirdLoginItem findByTag(int tag) {
        if (mData == null || mData.isEmpty()) {
            return null;
        }

        for (MultiItem multiItem : mData) {
            if (multiItem instanceof ThirdLoginItem) {
                ThirdLoginItem entity = (ThirdLoginItem) multiItem;
                if (entity.tag == tag) return entity;
            }
        }

        return null;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem multiItem) {
        // This switches on the row's view type. The instanceof checks skip binding when an item's
        // class doesn't match its type, and an unknown type binds nothing.
        switch (helper.getItemViewType()) {
            case ThirdLoginItem.ITEM_TYPE:
                if (multiItem instanceof ThirdLoginItem) {

                    ThirdLoginItem entity = (ThirdLoginItem) multiItem;

                    helper.setText(R.id.titlenameTxtv, entity.title);
                    helper.setText(R.id.unameTxtv, entity.checked ? "已绑定" : "未绑定");
                }
                break;
            case ThirdLoginAltItem.ITEM_TYPE:
                if (multiItem instanceof ThirdLoginAltItem) {

                    ThirdLoginAltItem entity = (ThirdLoginAltItem) multiItem;

                    helper.setText(R.id.titlenameTxtv, entity.title);
                    helper.setText(R.id.unameTxtv, entity.checked ? "已绑定" : "未绑定");
                }
                break;
            case ThirdLoginOtherItem.ITEM_TYPE:
                if (multiItem instanceof ThirdLoginOtherItem) {

                    ThirdLoginOtherItem entity = (ThirdLoginOtherItem) multiItem;

                    helper.setText(R.id.titlenameTxtv, entity.title);
                    helper.setText(R.id.unameTxtv, entity.checked ? "已绑定" : "未绑定");
                }
                break;
        }
    }
}
