/*
 * Handles the confirm tap of the weekday picker. It dismisses the picker, then rebuilds the owning
 * activity's weekday list from the seven checkboxes. The nth box adds day number n, so the list
 * stays in order from 1 to 7 with no duplicates. The repeat type is set to WEEKLY only when at
 * least one day is checked.
 */
package app.ui.activity;

import android.view.View;
import android.widget.CheckBox;

class WeekdayClickListener implements android.view.View.OnClickListener {
    final WeekdayPickerLayoutListener owner;

    /**
     * Boxes one to seven map to day numbers 1 to 7, in the order they are passed in.
     */
    final CheckBox dayCheckBox1;
    final CheckBox dayCheckBox2;
    final CheckBox dayCheckBox3;
    final CheckBox dayCheckBox4;
    final CheckBox dayCheckBox5;
    final CheckBox dayCheckBox6;
    final CheckBox dayCheckBox7;

    WeekdayClickListener(final WeekdayPickerLayoutListener owner,
                         final CheckBox dayCheckBox1,
                         final CheckBox dayCheckBox2,
                         final CheckBox dayCheckBox3,
                         final CheckBox dayCheckBox4,
                         final CheckBox dayCheckBox5,
                         final CheckBox dayCheckBox6,
                         final CheckBox dayCheckBox7) {
        this.owner = owner;

        this.dayCheckBox1 = dayCheckBox1;
        this.dayCheckBox2 = dayCheckBox2;
        this.dayCheckBox3 = dayCheckBox3;
        this.dayCheckBox4 = dayCheckBox4;
        this.dayCheckBox5 = dayCheckBox5;
        this.dayCheckBox6 = dayCheckBox6;
        this.dayCheckBox7 = dayCheckBox7;
    }

    @Override
    public void onClick(final View view) {
        // The week picker is dismissed before the days are rebuilt.
        this.owner.activity.weekPicker.dismiss();

        // The list is cleared first, so earlier choices do not carry over. Checking boxes two and
        // five, for example, leaves [2, 5].
        this.owner.activity.weekdays.clear();

        if (dayCheckBox1.isChecked()) {
            this.owner.activity.weekdays.add(1);
        }

        if (dayCheckBox2.isChecked()) {
            this.owner.activity.weekdays.add(2);
        }

        if (dayCheckBox3.isChecked()) {
            this.owner.activity.weekdays.add(3);
        }

        if (dayCheckBox4.isChecked()) {
            this.owner.activity.weekdays.add(4);
        }

        if (dayCheckBox5.isChecked()) {
            this.owner.activity.weekdays.add(5);
        }

        if (dayCheckBox6.isChecked()) {
            this.owner.activity.weekdays.add(6);
        }

        if (dayCheckBox7.isChecked()) {
            this.owner.activity.weekdays.add(7);
        }

        // 有选中的时间
        if (this.owner.activity.weekdays.size() > 0) {
            this.owner.activity.setRepeatType("WEEKLY");
        }
    }
}
