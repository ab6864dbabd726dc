/*
 * Click handler for the DLNA switch: it copies dlnaSwitch's checked state into dlnaOpen and then
 * calls toggleDlnaOpen.
 */
package app.ui.activity;

import android.view.View;

/**
 * The DLNA switch of the speaker's DLNA screen: the switch's new state is sent as the open stream.
 */
class DlnaSwitchListener implements View.OnClickListener {
    final XiaoFeiDlnaSetActivity activity;

    DlnaSwitchListener(XiaoFeiDlnaSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Assigned first, so toggleDlnaOpen finds the new value in dlnaOpen.
        activity.dlnaOpen = activity.dlnaSwitch.isChecked();
        activity.toggleDlnaOpen();
    }
}
