/*
 * Handles the first step of password recovery. It reads a phone number, checks it locally, and
 * asks the server whether an account uses it. When one does, it opens ModifyPwdActivity with that
 * number and closes itself. Only one request is held at a time in requestDisposable; a new check
 * and onDestroy both dispose it.
 */
package app.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import app.storage.PhoneValidator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import rsd.ui.R;

public class ForgetPwdActivity extends BaseActivity {

    EditText phoneInput;

    private Disposable requestDisposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgetpwd);
        bindViews();
    }

    @Override
    protected void onDestroy() {
        disposeRequest();
        super.onDestroy();
    }

    private void bindViews() {
        phoneInput = findViewById(R.id.et_forgetpwd_phone);
        findViewById(R.id.tv_forgetpwd_next).setOnClickListener(v -> onNextClicked());
    }

    /**
     * An empty field and a badly formatted number each show their own toast. Only a valid number
     * reaches the network.
     */
    private void onNextClicked() {
        final String phone = phoneInput.getText().toString();

        if (TextUtils.isEmpty(phone)) {
            showShortToastRes(R.string.input_user_mobile_hint);
        } else if (!PhoneValidator.isValidPhone(phone)) {
            showShortToastRes(R.string.mobile_invalid_hint);
        } else {
            checkPhoneExists(phone);
        }
    }

    private void disposeRequest() {
        if (requestDisposable != null && !requestDisposable.isDisposed()) {
            requestDisposable.dispose();
            requestDisposable = null;
        }
    }

    private void checkPhoneExists(String phone) {
        disposeRequest();
        requestDisposable = getAppService().checkUserExists(phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The response has three outcomes: the account exists and the flow moves on;
                    // the account is missing and a toast shows the phone formatted into the
                    // message; anything else shows a general error under the screen title. Network
                    // errors go to showFunError instead.
                    if (response.isExist()) {
                        goToModifyPwd(phone);
                    } else if (response.unExist()) {
                        showShortToast(getResources().getString(R.string.un_exist_mobile_hint, phone));
                    } else {
                        showResponseError(getResources().getString(R.string.forgetpwd_title), response);
                    }
                }, throwable -> showFunError(getResources().getString(R.string.forgetpwd_title)));
    }

    private void goToModifyPwd(String phone) {
        ModifyPwdActivity.start(this, phone);
        // Finishing here means pressing back in ModifyPwdActivity does not return to this screen.
        finish();
    }
}
