/*
 * Callback for the play screen's next-song command. The result type and default toasts go to
 * IFlyHomeCallback, and success hands the state to updateMusicState with the stored device id.
 * onSuccess itself shows no toast.
 */
package app.ui.activity;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicControlState;

/**
 * Play screen operation callback. It shows toasts there and applies returned music state under the
 * device id it was built with.
 */
class PlayNextCallback extends IFlyHomeCallback<MusicControlState> {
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

    PlayNextCallback(XiaoFeiPlayActivity activity,Class<MusicControlState> type, String defSuccessToast, String defErrorTast,String deviceId) {
        super(type, defSuccessToast, defErrorTast);
        this.activity = activity;
        this.deviceId = deviceId;
    }
}
