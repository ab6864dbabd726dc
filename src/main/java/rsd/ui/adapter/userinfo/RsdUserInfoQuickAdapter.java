/*
 * Renders a profile-edit list with two row kinds. One is an avatar row that loads an image from a
 * URL, the other a text row showing a label and a value. The constructor registers one layout per
 * item type, and convert dispatches on each row's view type to a bind method. Each bind method
 * hooks the row's titlelay container to an abstract click callback, which a concrete subclass
 * implements to react to the tap.
 */
package rsd.ui.adapter.userinfo;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import rsd.glide.ImageLoader;
import rsd.ui.R;
import rsd.ui.item.MultiItem;

/**
 * 修改个人信息
 */
public abstract class RsdUserInfoQuickAdapter extends BaseMultiItemQuickAdapter<MultiItem, BaseViewHolder> {

    public RsdUserInfoQuickAdapter(List<MultiItem> data) {
        super(data);

        addItemType(UserInfoAvatarItem.ITEM_TYPE, R.layout.item_userinfo_avatar);
        addItemType(UserInfoTextItem.ITEM_TYPE, R.layout.item_userinfo_text);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItem multiItem) {
        // The holder's view type comes from the item's getItemType via the base adapter. The
        // instanceof checks skip binding when an item of another class reports the same type
        // number.
        switch (helper.getItemViewType()) {
            case UserInfoAvatarItem.ITEM_TYPE:
                if (multiItem instanceof UserInfoAvatarItem) {

                    UserInfoAvatarItem entity = (UserInfoAvatarItem) multiItem;

                    bindAvatar(helper, entity);

                }
                break;
            case UserInfoTextItem.ITEM_TYPE:
                if (multiItem instanceof UserInfoTextItem) {

                    UserInfoTextItem entity = (UserInfoTextItem) multiItem;

                    bindText(helper, entity);
                }
                break;
        }
    }

    private void bindAvatar(BaseViewHolder helper, UserInfoAvatarItem entity) {
        ImageView avatarimgv = helper.getView(R.id.avatarimgv);

        ImageLoader.getInstance().displayImage(avatarimgv, entity.iconUrl, avatarimgv);

        //单击
        helper.getView(R.id.titlelay).setOnClickListener(v -> {
            // The lambda captures this bind's entity, and the listener is set again on every bind,
            // so a recycled view always reports the row it currently shows.
            onAvatarClick(entity);
        });
    }

    private void bindText(BaseViewHolder helper, UserInfoTextItem entity) {

        helper.setText(R.id.titleTxtv, entity.title);

        helper.setText(R.id.nameTxtv, entity.name);

        //单击
        helper.getView(R.id.titlelay).setOnClickListener(v -> {
            onTextClick(entity);
        });
    }


    //点击头像
    public abstract void onAvatarClick(UserInfoAvatarItem item);

    //点击item框
    public abstract void onTextClick(UserInfoTextItem item);
}
