/*
 * Serves as the picker's confirm callback for an edit activity; its handler reads neither the date
 * nor the view it receives.
 */
package app.ui.activity;

import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Date;

class ClockEditDateViewListener implements OnTimeSelectListener {

    final XiaoDaClockEditActivity activity;

    ClockEditDateViewListener(XiaoDaClockEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelect(Date date, View v) {}
}
