/*
 * TextWatcher that copies the field's whole text into the activity's content field after each
 * edit.
 */
package app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the alarm content of the edit screen in step with its text field.
 */
class ContentWatcher implements TextWatcher {
    final XiaoDaClockEditActivity activity;

    ContentWatcher(XiaoDaClockEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // only the text after the change matters
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // only the text after the change matters
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change, deletions included, so clearing the field leaves content as an
        // empty string; since it is set from toString, it is never null.
        activity.content = s.toString();
    }
}
