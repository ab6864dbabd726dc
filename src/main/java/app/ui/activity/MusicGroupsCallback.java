/*
 * Passes a music groups reply to the center screen through setMusicGroups, and shows the
 * callback's toast messages there as short toasts.
 */
package app.ui.activity;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicGroups;

class MusicGroupsCallback extends IFlyHomeCallback<MusicGroups> {
    @Override
    public void showDefToast(String message) {
        activity.showShortToast(message);
    }
    
    @Override
    public void onSuccess(MusicGroups data) {
        activity.setMusicGroups(data);
    }
    
    final CenterActivity activity;
    
    MusicGroupsCallback(CenterActivity activity, Class<MusicGroups> type) {
        super(type);
        this.activity = activity;
    }
}
