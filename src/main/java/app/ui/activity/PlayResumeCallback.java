/*
 * Callback for the play screen's resume command. The result type and default toasts go to
 * IFlyHomeCallback, and success passes the state to updateMusicState. onSuccess itself shows no
 * toast.
 */
package app.ui.activity;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicControlState;

/**
 * Shows toasts on the play screen and applies the returned music state under the device id given at
 * construction.
 */
class PlayResumeCallback extends IFlyHomeCallback<MusicControlState> {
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
    
    PlayResumeCallback(XiaoFeiPlayActivity activity,Class<MusicControlState> type, String defSuccessToast, String defErrorTast,String deviceId) {
        super(type, defSuccessToast, defErrorTast);
        this.activity = activity;
        this.deviceId = deviceId;
    }
}
