/*
 * Acts as a dialog button handler tied to an edit activity; its click method changes neither the
 * dialog nor the activity.
 */
package app.ui.activity;

import android.content.DialogInterface;

class ClockEditDialogCancelListener implements DialogInterface.OnClickListener {
    final XiaoDaClockEditActivity activity;

    ClockEditDialogCancelListener(XiaoDaClockEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
