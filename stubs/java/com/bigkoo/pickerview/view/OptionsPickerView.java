// Stand-in for the picker library's OptionsPickerView (com.bigkoo.pickerview), which no registry
// serves: up to three linked wheels of options (the second lists the entries of the first's choice,
// the third those of the second's), found in the caller's layout by the id names options1..3 or built
// by the picker itself.
package com.bigkoo.pickerview.view;

import android.view.View;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private static final String[] WHEEL_NAMES = {"options1", "options2", "options3"};

    private WheelView wheel1;
    private WheelView wheel2;
    private WheelView wheel3;

    private List<T> items1;
    private List<List<T>> items2;
    private List<List<List<T>>> items3;

    public OptionsPickerView(PickerOptions pickerOptions) {
        super(pickerOptions.context, pickerOptions);
        initViews();
        wheel1 = findWheel(WHEEL_NAMES[0]);
        wheel2 = findWheel(WHEEL_NAMES[1]);
        wheel3 = findWheel(WHEEL_NAMES[2]);
        if (wheel1 != null) {
            wheel1.setOnItemSelectedListener(index -> {
                mPickerOptions.option1 = index;
                mPickerOptions.option2 = 0;
                mPickerOptions.option3 = 0;
                fillWheel2();
                fillWheel3();
            });
        }
        if (wheel2 != null) {
            wheel2.setOnItemSelectedListener(index -> {
                mPickerOptions.option2 = index;
                mPickerOptions.option3 = 0;
                fillWheel3();
            });
        }
        if (wheel3 != null) {
            wheel3.setOnItemSelectedListener(index -> mPickerOptions.option3 = index);
        }
        afterViews();
    }

    @Override
    protected String[] defaultWheelNames() {
        return WHEEL_NAMES;
    }

    public void setPicker(List<T> optionsItems) {
        setPicker(optionsItems, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    private void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        this.items1 = options1Items;
        this.items2 = options2Items;
        this.items3 = options3Items;
        if (wheel2 != null) {
            wheel2.setVisibility(options2Items == null ? View.GONE : View.VISIBLE);
        }
        if (wheel3 != null) {
            wheel3.setVisibility(options3Items == null ? View.GONE : View.VISIBLE);
        }
        fillWheels();
    }

    public void setSelectOptions(int option1, int option2) {
        mPickerOptions.option1 = option1;
        mPickerOptions.option2 = option2;
        mPickerOptions.option3 = 0;
        fillWheels();
    }

    private static <E> List<String> texts(List<E> items) {
        List<String> texts = new ArrayList<>();
        if (items != null) {
            for (E item : items) {
                texts.add(item == null ? "" : item.toString());
            }
        }
        return texts;
    }

    private static <E> E at(List<E> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    private void fillWheels() {
        if (wheel1 != null) {
            wheel1.setItems(texts(items1));
            wheel1.setCurrentItem(mPickerOptions.option1);
            mPickerOptions.option1 = wheel1.getCurrentItem();
        }
        fillWheel2();
        fillWheel3();
    }

    private void fillWheel2() {
        if (wheel2 != null) {
            wheel2.setItems(texts(at(items2, mPickerOptions.option1)));
            wheel2.setCurrentItem(mPickerOptions.option2);
            mPickerOptions.option2 = wheel2.getCurrentItem();
        }
    }

    private void fillWheel3() {
        if (wheel3 != null) {
            wheel3.setItems(texts(at(at(items3, mPickerOptions.option1), mPickerOptions.option2)));
            wheel3.setCurrentItem(mPickerOptions.option3);
            mPickerOptions.option3 = wheel3.getCurrentItem();
        }
    }

    @Override
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(mPickerOptions.option1, mPickerOptions.option2,
                    mPickerOptions.option3, clickView);
        }
    }
}
