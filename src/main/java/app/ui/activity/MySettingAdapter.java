/*
 * Routes taps on the settings list to the owning MySettingActivity: tag 1 calls goResetPwd, tag 2
 * calls goAbout, and any other tag does nothing.
 */
package app.ui.activity;

import java.util.List;

import rsd.ui.adapter.my.MySettingQuickAdapter;
import rsd.ui.adapter.my.SettingItem;

class MySettingAdapter extends MySettingQuickAdapter {
    /**
     * The activity whose navigation methods the item clicks call.
     */
    final MySettingActivity activity;

    MySettingAdapter(MySettingActivity activity, List data) {
        super(data);
        this.activity = activity;
    }

    @Override
    public void onItemClick(SettingItem item) {
        switch (item.tag) {
            case 1:
                //修改密码
                activity.goResetPwd();
                break;
            case 2:
                //关于
                activity.goAbout();
                break;
        }
    }
}
