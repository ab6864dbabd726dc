/*
 * Custom layout listener handed to the clock edit time picker; customLayout has an empty body, and
 * the constructor only keeps the activity reference.
 */
package app.ui.activity;

import android.view.View;

import com.bigkoo.pickerview.listener.CustomListener;

/**
 * Custom layout hook for the clock edit picker. It leaves the supplied view as inflated.
 */
class ClockEditTimeLayoutListener implements CustomListener {
    final XiaoDaClockEditActivity activity;

    ClockEditTimeLayoutListener(XiaoDaClockEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void customLayout(View view) {

    }
}
