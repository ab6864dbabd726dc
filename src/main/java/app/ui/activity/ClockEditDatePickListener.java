/*
 * Copies each date the picker reports while the wheel changes into the edit activity's time field,
 * so the latest value is kept.
 */
package app.ui.activity;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;

import java.util.Date;

class ClockEditDatePickListener implements OnTimeSelectChangeListener {
    final XiaoDaClockEditActivity activity;

    ClockEditDatePickListener(XiaoDaClockEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelectChanged(Date date) {
        activity.time = date;
    }
}
