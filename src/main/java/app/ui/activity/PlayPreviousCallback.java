/*
 * Callback for the play screen's previous-song command. The result type and default toasts go to
 * IFlyHomeCallback, and success passes the state to updateMusicState. onSuccess itself shows no
 * toast.
 */
package app.ui.activity;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicControlState;

/**
 * Previous-song callback. It shows toasts on the play screen and applies returned music state under
 * the constructor's device id.
 */
class PlayPreviousCallback extends IFlyHomeCallback<MusicControlState> {
    @Override
    public void showDefToast(String message) {
        activity.showShortToast(message);
    }
    
    @Override
    public void onSuccess(MusicControlState data) {
        activity.updateMusicState(deviceId,data);
    }
    
    final XiaoFeiPlayActivity activity;
    /**
     * Fixed at construction, so the reply is applied to the device the command was sent for.
     */
    final String deviceId;

    PlayPreviousCallback(XiaoFeiPlayActivity activity,Class<MusicControlState> type, String defSuccessToast, String defErrorTast,String deviceId) {
        super(type, defSuccessToast, defErrorTast);
        this.activity = activity;
        this.deviceId = deviceId;
    }
}
