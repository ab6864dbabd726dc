/*
 * Click handler that stores false in the activity's bleMode and then asks the activity to send the
 * mode command.
 */
package app.ui.activity;

import android.view.View;

/**
 * The disable button of the speaker's Bluetooth screen: sends mode "0" (the right icon).
 */
class BleDisableListener implements View.OnClickListener {
    final XiaoFeiBleSetActivity activity;

    BleDisableListener(XiaoFeiBleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Assigned first, so any read of bleMode inside sendModeCommand gets false.
        activity.bleMode = false;
        activity.sendModeCommand();
    }
}
