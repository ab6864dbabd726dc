/*
 * Sends the volume to the selected speaker when the user lets go of the seek bar, not on every
 * progress change. VolumeSetCallback handles the reply and reaches the play screen through this
 * listener's activity field.
 */
package app.ui.activity;

import android.text.TextUtils;
import android.widget.SeekBar;

import com.iflytek.home.sdk.IFlyHome;

import rsd.ui.App;
import rsd.xiaofei.entity.MusicControlState;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener{
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        String xiaofeiDeviceId = App.instance.getSelectedXiaofeiDeviceId();
        // When no device is selected, nothing is sent, and the bar keeps the position the user
        // chose.
        if(TextUtils.isEmpty(xiaofeiDeviceId)) return;
        
        // A null success text and a fixed failure text are passed on as the callback base class's
        // default toasts.
        IFlyHome.INSTANCE.musicControlSetVolume(
                xiaofeiDeviceId,
                seekBar.getProgress(),
                new VolumeSetCallback(this,
                        MusicControlState.class,
                        null,
                        "设置音量失败",
                        xiaofeiDeviceId));
    }

    final XiaoFeiPlayActivity activity;
    VolumeSeekBarListener(XiaoFeiPlayActivity activity) {
        this.activity = activity;
    }
}
