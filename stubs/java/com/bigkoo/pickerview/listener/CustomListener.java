// Stand-in for the picker library's CustomListener (com.bigkoo.pickerview), which no registry serves:
// handed the view inflated from the layout given to setLayoutRes, to wire its own controls.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
