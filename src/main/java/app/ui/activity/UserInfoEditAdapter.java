/*
 * Links user-info rows to editing actions. The avatar row opens the activity's media picker. Text
 * rows open an input dialog whose title and hint depend on the row's tag, and the entered text
 * goes to the activity's updateUserInfo together with that row.
 */
package app.ui.activity;

import java.util.List;

import rsd.ui.R;
import rsd.ui.adapter.userinfo.RsdUserInfoQuickAdapter;
import rsd.ui.adapter.userinfo.UserInfoAvatarItem;
import rsd.ui.adapter.userinfo.UserInfoTextItem;

class UserInfoEditAdapter extends RsdUserInfoQuickAdapter {
    final RsdUserInfoActivity activity;

    UserInfoEditAdapter(RsdUserInfoActivity activity, List data) {
        super(data);
        this.activity = activity;
    }

    @Override
    public void onAvatarClick(final UserInfoAvatarItem entity) {
        activity.showMediaPicker();
    }

    @Override
    public void onTextClick(final UserInfoTextItem entity) {
        int tag = entity.tag;
        String title;
        String hint;
        // Only tags 1, 3 and 4 are editable here. Any other tag, 2 included, returns without
        // opening a dialog.
        switch (tag){
            case 1:
                title = activity.getString(R.string.user_info_nickname_title);
                hint = activity.getString(R.string.user_info_nickname_hint);
                break;
            case 3:
                title = activity.getString(R.string.user_info_email_title);
                hint = activity.getString(R.string.user_info_email_hint);
                break;
            case 4:
                title = activity.getString(R.string.user_info_address_title);
                hint = activity.getString(R.string.user_info_address_hint);
                break;
            default:
                return;
        }
        // The lambda captures the row, so updateUserInfo learns which item the entered text
        // belongs to.
        activity.showInputDialogWithHint(title, hint, text -> activity.updateUserInfo(entity, text));
    }
}
