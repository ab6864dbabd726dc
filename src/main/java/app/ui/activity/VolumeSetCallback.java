/*
 * Handles a set-volume reply for the play screen, which it reaches through the listener's
 * activity. Toasts appear there as short toasts, and a parsed state is applied under the device id
 * the request was sent for.
 */
package app.ui.activity;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicControlState;

class VolumeSetCallback extends IFlyHomeCallback<MusicControlState> {
    @Override
    public void showDefToast(String message) {
        listener.activity.showShortToast(message);
    }
    
    @Override
    public void onSuccess(MusicControlState data) {
        listener.activity.updateMusicState(deviceId,data);
    }
    
    final VolumeSeekBarListener listener;
    final String deviceId;
    
    VolumeSetCallback(VolumeSeekBarListener listener,Class<MusicControlState> type, String defSuccessToast, String defErrorTast,String deviceId) {
        super(type, defSuccessToast, defErrorTast);
        this.listener = listener;
        this.deviceId = deviceId;
    }
}
