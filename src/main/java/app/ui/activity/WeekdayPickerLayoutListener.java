/*
 * Wires a custom weekday picker layout: customLayout looks up seven day check boxes, plus cancel
 * and confirm text views, in the given view. It then attaches a cancel listener and a confirm
 * listener that receives all seven boxes. Both listeners are given this object, which holds the
 * edit activity.
 */
package app.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.CustomListener;

import rsd.ui.R;

class WeekdayPickerLayoutListener implements CustomListener {
        final XiaoDaClockEditActivity activity;

        WeekdayPickerLayoutListener(XiaoDaClockEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void customLayout(View v) {
            CheckBox mondayCheckBox = v.findViewById(R.id.modayCheckBox);
            CheckBox tuesdayCheckBox = v.findViewById(R.id.tuesdayCheckBox);
            CheckBox wednesdayCheckBox = v.findViewById(R.id.wednesdayCheckBox);
            CheckBox thursdayCheckBox = v.findViewById(R.id.thursdayCheckBox);
            CheckBox fridayCheckBox = v.findViewById(R.id.fridayCheckBox);
            CheckBox saturdayCheckBox = v.findViewById(R.id.saturdayCheckBox);
            CheckBox sundayCheckBox = v.findViewById(R.id.sundayCheckBox);
            TextView cancelTextView = v.findViewById(R.id.cancelTextView);
            TextView sureTextView = v.findViewById(R.id.sureTextView);

            cancelTextView.setOnClickListener(new WeekPickerCancelListener(this));
            // The check boxes are passed in Monday-to-Sunday order, so the confirm listener
            // receives them in that order.
            sureTextView.setOnClickListener(new WeekdayClickListener(this,
                    mondayCheckBox, tuesdayCheckBox, wednesdayCheckBox,
                    thursdayCheckBox, fridayCheckBox, saturdayCheckBox, sundayCheckBox));
        }
    }
