/*
 * Click handler for the Bluetooth switch: it copies bleSwitch's checked state into bleOpen and
 * then calls sendOpenCommand.
 */
package app.ui.activity;

import android.view.View;

/**
 * The Bluetooth switch of the speaker's Bluetooth screen: the switch's new state is sent as the
 * open stream.
 */
class BleSwitchListener implements View.OnClickListener {
    final XiaoFeiBleSetActivity activity;

    BleSwitchListener(XiaoFeiBleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Read when the click arrives and stored before sendOpenCommand runs, so that call finds
        // the value in bleOpen.
        activity.bleOpen = activity.bleSwitch.isChecked();
        activity.sendOpenCommand();
    }
}
