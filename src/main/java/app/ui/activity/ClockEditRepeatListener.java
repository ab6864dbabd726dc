/*
 * Turns a choice in the repeat dialog into a repeat type by indexing the activity's repeatTypes
 * array with the clicked position.
 */
package app.ui.activity;

import android.content.DialogInterface;

class ClockEditRepeatListener implements DialogInterface.OnClickListener {
    final XiaoDaClockEditActivity activity;

    ClockEditRepeatListener(XiaoDaClockEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        String selected = activity.repeatTypes[which];
        // WEEKLY skips setRepeatType and opens the week picker instead.
        if (!selected.equals("WEEKLY")) {
            activity.setRepeatType(selected);
        } else {
            activity.initWeekPicker();
        }
    }
}
