package app.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;

import rsd.ui.R;

/**
 * Picker layout hook that wires the custom weekday view's buttons to the edit activity.
 */
class WeekdayPickerLayoutListener implements CustomListener {
        final XiaoDaClockEditActivity activity;

        WeekdayPickerLayoutListener(XiaoDaClockEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void customLayout(View v) {
            // The layout must contain all nine ids; a missing text view fails on
            // setOnClickListener below.
            CheckBox modayCheckBox = (CheckBox) v.findViewById(R.id.modayCheckBox);
            CheckBox tuesdayCheckBox = (CheckBox) v.findViewById(R.id.tuesdayCheckBox);
            CheckBox wednesdayCheckBox = (CheckBox) v.findViewById(R.id.wednesdayCheckBox);
            CheckBox thursdayCheckBox = (CheckBox) v.findViewById(R.id.thursdayCheckBox);
            CheckBox fridayCheckBox = (CheckBox) v.findViewById(R.id.fridayCheckBox);
            CheckBox saturdayCheckBox = (CheckBox) v.findViewById(R.id.saturdayCheckBox);
            CheckBox sundayCheckBox = (CheckBox) v.findViewById(R.id.sundayCheckBox);
            TextView cancelTextView = (TextView) v.findViewById(R.id.cancelTextView);
            TextView sureTextView = (TextView) v.findViewById(R.id.sureTextView);

            cancelTextView.setOnClickListener(new WeekPickerCancelListener(this));
            // Boxes go to the confirm listener in Monday-to-Sunday order.
            sureTextView.setOnClickListener(new WeekdayClickListener(this,
                    modayCheckBox, tuesdayCheckBox, wednesdayCheckBox,
                    thursdayCheckBox, fridayCheckBox, saturdayCheckBox, sundayCheckBox));
        }
    }
