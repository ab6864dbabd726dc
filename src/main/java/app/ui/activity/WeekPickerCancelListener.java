/*
 * Cancel button of the weekday picker. It reaches the activity through the
 * WeekdayPickerLayoutListener it was built with and dismisses that activity's weekPicker.
 */
package app.ui.activity;

import android.view.View;

/**
 * Click handler that dismisses the week picker of the listener's activity.
 */
class WeekPickerCancelListener implements View.OnClickListener {
    final WeekdayPickerLayoutListener listener;
    @Override
    public void onClick(View v) {
        this.listener.activity.weekPicker.dismiss();
    }
    WeekPickerCancelListener(WeekdayPickerLayoutListener listener) {
        this.listener = listener;
    }
}
