package app.ui.activity;

import android.view.View;

import com.bigkoo.pickerview.d.e_2;

class EmptyOptionsSelectListener implements e_2 {
        final XiaoDaClockEditActivity activity;

        EmptyOptionsSelectListener(XiaoDaClockEditActivity activity) {
            this.activity = activity;
        }

        /**
         * Any selection is accepted and has no effect.
         */
        @Override
        public void a(int option1, int option2, int options3, View v) {
        }

    }
