/*
 * Click handler that stores true in the activity's bleMode and then asks the activity to send the
 * mode command.
 */
package app.ui.activity;

import android.view.View;

/**
 * The enable button of the speaker's Bluetooth screen: sends mode "1" (the left icon).
 */
class BleEnableListener implements View.OnClickListener {
    final XiaoFeiBleSetActivity activity;

    BleEnableListener(XiaoFeiBleSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Assigned first, so any read of bleMode inside sendModeCommand gets true.
        activity.bleMode = true;
        activity.sendModeCommand();
    }
}
