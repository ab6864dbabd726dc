// Stand-in for the picker library's PickerOptions (com.bigkoo.pickerview), which no registry serves:
// the settings a builder collects and a picker view reads.
package com.bigkoo.pickerview.configure;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

public class PickerOptions {

    public static final int TYPE_PICKER_OPTIONS = 1;
    public static final int TYPE_PICKER_TIME = 2;

    /**
     * Unlike the library's PickerOptions, whose constructor picks its own options or time layout
     * by build type, this stub leaves layoutRes at 0 until a builder's setLayoutRes sets it.
     */
    public PickerOptions(int buildType) {
        this.buildType = buildType;
    }

    public final int buildType;

    public Context context;
    public ViewGroup decorView;
    public int layoutRes;
    public CustomListener customListener;

    public OnOptionsSelectListener optionsSelectListener;
    public OnTimeSelectListener timeSelectListener;
    public OnTimeSelectChangeListener timeSelectChangeListener;

    // options picker
    public int option1;
    public int option2;
    public int option3;

    // time picker: year, month, day, hour, minute, second
    public boolean[] type = new boolean[]{true, true, true, false, false, false};
    public String[] labels = new String[]{null, null, null, null, null, null};
    public Calendar date;
    public int startYear = 1900;
    public int endYear = 2100;

    public String textContentConfirm = "确定";
    public String textContentCancel = "取消";
    public String textContentTitle = "";

    public int textColorConfirm = 0xFF057DFF;
    public int textColorCancel = 0xFF057DFF;
    public int textColorTitle = 0xFF000000;
    public int bgColorWheel = 0xFFFFFFFF;
    public int bgColorTitle = 0xFFF5F5F5;
    public int textSizeSubmitCancel = 17;
    public int textSizeTitle = 18;
    public int textSizeContent = 18;
    public int outSideColor = 0x60000000;

    public int dividerColor = 0xFFD5D5D5;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public boolean isCenterLabel = true;

    public boolean cancelable = true;
    public boolean isDialog;
}
