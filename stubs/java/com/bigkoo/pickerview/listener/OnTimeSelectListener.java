// Stand-in for the picker library's OnTimeSelectListener (com.bigkoo.pickerview), which no registry
// serves: told the chosen time when the time picker's selection is confirmed.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
