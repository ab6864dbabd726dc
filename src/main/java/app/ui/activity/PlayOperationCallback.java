package app.ui.activity;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicControlState;

/**
 * Play screen operation callback. It shows toasts there and applies returned music state under the
 * song id it was built with.
 */
class PlayOperationCallback extends IFlyHomeCallback<MusicControlState> {
    @Override
    public void showDefToast(String message) {
        activity.showShortToast(message);
    }
    
    @Override
    public void onSuccess(MusicControlState data) {
        activity.updateMusicState(songId,data);
    }
    
    final XiaoFeiPlayActivity activity;
    final String songId;

    PlayOperationCallback(XiaoFeiPlayActivity activity,Class<MusicControlState> type, String defSuccessToast, String defErrorTast,String songId) {
        super(type, defSuccessToast, defErrorTast);
        this.activity = activity;
        this.songId = songId;
    }
}
