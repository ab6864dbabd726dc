package app.ui.activity;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicControlState;

/**
 * Center screen play callback. It shows toasts there and applies returned music state under the
 * song id it was built with.
 */
class CenterPlayCallback extends IFlyHomeCallback<MusicControlState> {
    @Override
    public void showDefToast(String message) {
        activity.showShortToast(message);
    }
    
    @Override
    public void onSuccess(MusicControlState data) {
        activity.showMusicState(songId,data);
    }
    
    final CenterActivity activity;
    final String songId;
    
    CenterPlayCallback(CenterActivity activity,Class<MusicControlState> type, String defSuccessToast, String defErrorTast,String songId) {
        super(type, defSuccessToast, defErrorTast);
        this.activity = activity;
        this.songId = songId;
    }
}
