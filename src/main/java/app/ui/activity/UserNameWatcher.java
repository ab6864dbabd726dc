/*
 * Text watcher for the login screen's user-name field. Only afterTextChanged acts; the other two
 * TextWatcher callbacks are required by the interface and stay empty.
 */
package app.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * A password belongs to the user name it was typed for, so editing the name clears the password
 * field.
 */
class UserNameWatcher implements TextWatcher {
    final LoginActivity activity;

    UserNameWatcher(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // pwdInput may be null. An already empty password is left alone, which saves a setText
        // call and the text-change events it would raise on that field.
        if (activity.pwdInput != null && !TextUtils.isEmpty(activity.pwdInput.getText())) {
            activity.pwdInput.setText("");
        }
    }
}
