/*
 * Callback for the center screen's pause command. Default toasts are routed to the activity's
 * short toast, and a successful MusicControlState goes to showMusicState together with the stored
 * device id.
 */
package app.ui.activity;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicControlState;

/**
 * Shows toasts on the center screen and applies the returned music state under the device id given
 * at construction.
 */
class CenterPauseCallback extends IFlyHomeCallback<MusicControlState> {
    @Override
    public void showDefToast(String message) {
        activity.showShortToast(message);
    }
    
    @Override
    public void onSuccess(MusicControlState data) {
        activity.showMusicState(deviceId,data);
    }
    
    final CenterActivity activity;
    /**
     * Fixed at construction rather than read from the activity when the reply comes, so each reply
     * stays tied to the device of its own command.
     */
    final String deviceId;
    
    CenterPauseCallback(CenterActivity activity,Class<MusicControlState> type, String defSuccessToast, String defErrorTast,String deviceId) {
        super(type, defSuccessToast, defErrorTast);
        this.activity = activity;
        this.deviceId = deviceId;
    }
}
