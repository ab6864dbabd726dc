/*
 * Subclasses in this package store their current Toast in the package-visible toast field.
 * onDestroy cancels it so it does not outlive the fragment, then drops the reference.
 */
package rsd.ui.device;

import android.support.v4.app.Fragment;
import android.widget.Toast;

// Base fragment that cancels its Toast when it is destroyed.
public class ToastFragment extends Fragment {
    Toast toast;

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }
}
