/*
 * TextWatcher bound to one TextInputLayout. It only removes an error once the field holds text,
 * and it never sets one itself, so an empty field keeps whatever error was shown.
 */
package app.ui.activity;

import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Clears the "must not be empty" error of an input dialog as soon as the field holds text again.
 */
class InputTextWatcher implements TextWatcher {
    final BaseActivity activity;
    final TextInputLayout textInputLayout;

    InputTextWatcher(BaseActivity activity, TextInputLayout textInputLayout) {
        this.activity = activity;
        this.textInputLayout = textInputLayout;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both checks are needed: empty text keeps the error, and a layout whose error is not
        // enabled is left alone.
        if (!TextUtils.isEmpty(s) && textInputLayout.isErrorEnabled()) {
            // The message is cleared before the error is disabled, and disabling it also removes
            // the space the error line took.
            textInputLayout.setError(null);
            textInputLayout.setErrorEnabled(false);
        }
    }
}
