/*
 * Supplies an options-picker selection callback whose onOptionsSelect does nothing, so a choice
 * made through it changes no state; it only keeps its edit activity.
 */
package app.ui.activity;

import android.view.View;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

class EmptyOptionsSelectListener implements OnOptionsSelectListener {
        final XiaoDaClockEditActivity activity;

        EmptyOptionsSelectListener(XiaoDaClockEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onOptionsSelect(int option1, int option2, int options3, View v) {
        }

    }
