// Stand-in for the picker library's TimePickerView (com.bigkoo.pickerview), which no registry serves:
// a date and time picker of up to six wheels (year, month, day, hour, minute, second), found in the
// caller's layout by those id names or built by the picker itself.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class TimePickerView extends BasePickerView {

    private static final String[] WHEEL_NAMES = {"year", "month", "day", "hour", "min", "second"};

    private final WheelView[] wheels = new WheelView[WHEEL_NAMES.length];
    private final Calendar selected = Calendar.getInstance();

    public TimePickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context, pickerOptions);
        if (pickerOptions.date != null) {
            selected.setTimeInMillis(pickerOptions.date.getTimeInMillis());
        }
        selected.set(Calendar.MILLISECOND, 0);
        initViews();
        initWheels();
        afterViews();
    }

    @Override
    protected String[] defaultWheelNames() {
        return WHEEL_NAMES;
    }

    private void initWheels() {
        for (int i = 0; i < WHEEL_NAMES.length; i++) {
            WheelView wheel = findWheel(WHEEL_NAMES[i]);
            wheels[i] = wheel;
            if (wheel == null) {
                continue;
            }
            boolean shown = mPickerOptions.type != null && i < mPickerOptions.type.length && mPickerOptions.type[i];
            wheel.setVisibility(shown ? View.VISIBLE : View.GONE);
            if (mPickerOptions.labels != null && i < mPickerOptions.labels.length) {
                wheel.setLabel(mPickerOptions.labels[i]);
            }
            final int field = i;
            wheel.setOnItemSelectedListener(index -> onWheelSelected(field, index));
        }
        fillWheels();
    }

    private static List<String> numbers(int from, int to, String format) {
        List<String> list = new ArrayList<>();
        for (int value = from; value <= to; value++) {
            list.add(String.format(Locale.getDefault(), format, value));
        }
        return list;
    }

    private int startYear() {
        return Math.min(mPickerOptions.startYear, selected.get(Calendar.YEAR));
    }

    private int endYear() {
        return Math.max(mPickerOptions.endYear, selected.get(Calendar.YEAR));
    }

    /**
     * Puts the rows and the selected row of every wheel in step with the selected time.
     */
    private void fillWheels() {
        if (wheels[0] != null) {
            wheels[0].setItems(numbers(startYear(), endYear(), "%d"));
            wheels[0].setCurrentItem(selected.get(Calendar.YEAR) - startYear());
        }
        if (wheels[1] != null) {
            wheels[1].setItems(numbers(1, 12, "%d"));
            wheels[1].setCurrentItem(selected.get(Calendar.MONTH));
        }
        fillDayWheel();
        if (wheels[3] != null) {
            wheels[3].setItems(numbers(0, 23, "%02d"));
            wheels[3].setCurrentItem(selected.get(Calendar.HOUR_OF_DAY));
        }
        if (wheels[4] != null) {
            wheels[4].setItems(numbers(0, 59, "%02d"));
            wheels[4].setCurrentItem(selected.get(Calendar.MINUTE));
        }
        if (wheels[5] != null) {
            wheels[5].setItems(numbers(0, 59, "%02d"));
            wheels[5].setCurrentItem(selected.get(Calendar.SECOND));
        }
    }

    private void fillDayWheel() {
        if (wheels[2] != null) {
            wheels[2].setItems(numbers(1, selected.getActualMaximum(Calendar.DAY_OF_MONTH), "%d"));
            wheels[2].setCurrentItem(selected.get(Calendar.DAY_OF_MONTH) - 1);
        }
    }

    private void onWheelSelected(int field, int index) {
        switch (field) {
            case 0:
            case 1: {
                // The day is kept, or cut to the last day of the new month.
                int day = selected.get(Calendar.DAY_OF_MONTH);
                selected.set(Calendar.DAY_OF_MONTH, 1);
                if (field == 0) {
                    selected.set(Calendar.YEAR, startYear() + index);
                } else {
                    selected.set(Calendar.MONTH, index);
                }
                selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
                fillDayWheel();
                break;
            }
            case 2:
                selected.set(Calendar.DAY_OF_MONTH, index + 1);
                break;
            case 3:
                selected.set(Calendar.HOUR_OF_DAY, index);
                break;
            case 4:
                selected.set(Calendar.MINUTE, index);
                break;
            default:
                selected.set(Calendar.SECOND, index);
                break;
        }
        if (mPickerOptions.timeSelectChangeListener != null) {
            mPickerOptions.timeSelectChangeListener.onTimeSelectChanged(selected.getTime());
        }
    }

    /**
     * Moves the wheels to the date, without telling the listeners.
     */
    public void setDate(Calendar date) {
        if (date == null) {
            return;
        }
        mPickerOptions.date = date;
        selected.setTimeInMillis(date.getTimeInMillis());
        selected.set(Calendar.MILLISECOND, 0);
        fillWheels();
    }

    @Override
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            mPickerOptions.timeSelectListener.onTimeSelect(selected.getTime(), clickView);
        }
    }
}
