/*
 * Resets the password for a phone number passed in by intent, using a verification code requested
 * for that phone. Without the phone the activity finishes at once. The send-code button accepts
 * one click per 60 seconds and shows a matching 60-second countdown, while submit validates the
 * fields and sends the change. Each of the four Rx subscriptions sits in its own field and is
 * disposed in onDestroy; success returns to LoginActivity with the phone filled in.
 */
package app.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brarevo.http.entity.ModifyPwdRequest;
import com.brarevo.http.entity.SendVerifyCodeRequest;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import rsd.ui.R;

import util.account.RequestBuilder;

public class ModifyPwdActivity extends BaseActivity {

    /**
     * An empty phone starts nothing, in line with onCreate, which finishes straight away without
     * one.
     */
    public static void start(Context context, String phone) {
        if (TextUtils.isEmpty(phone)) return;

        Intent starter = new Intent(context, ModifyPwdActivity.class);
        starter.putExtra("phone", phone);
        context.startActivity(starter);
    }

    EditText pwdInput;
    EditText confirmPwdInput;
    EditText codeInput;
    TextView sendCodeButton;

    private String phone;
    /**
     * Stores the phone and returns true only for a non-empty value; otherwise the field stays
     * null.
     */
    private boolean readPhoneExtra() {
        Intent intent = getIntent();
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return false;
        }

        String phone = bundle.getString("phone");
        if (TextUtils.isEmpty(phone)) {
            return false;
        }

        this.phone = phone;
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Finishing before setContentView leaves every view field null; onDestroy still runs, and
        // its cancel methods touch only the Disposable fields.
        if (!readPhoneExtra()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_modify_pwd);

        initViews();
        initSendCodeButton();

        pwdInput.requestFocus();
    }

    @Override
    protected void onDestroy() {
        cancelSendCodeClick();
        cancelCountdown();
        cancelSendCode();
        cancelSubmit();
        super.onDestroy();
    }

    private void initViews() {
        pwdInput = findViewById(R.id.pwd);
        confirmPwdInput = findViewById(R.id.pwd_confirm);
        codeInput = findViewById(R.id.code);
        sendCodeButton = findViewById(R.id.get_code);
        findViewById(R.id.reset_pwd).setOnClickListener(v -> submit());
    }

    private Disposable sendCodeClickCall;
    private void cancelSendCodeClick() {
        if (sendCodeClickCall != null && !sendCodeClickCall.isDisposed()) {
            sendCodeClickCall.dispose();
            sendCodeClickCall = null;
        }
    }

    /**
     * throttleFirst accepts a click and then ignores clicks for the next 60 seconds: a tap at 0 s
     * sends, one at 30 s is dropped, and one after 60 s sends again.
     */
    private void initSendCodeButton() {
        sendCodeButton.setText(R.string.get_code);
        cancelSendCodeClick();
        cancelCountdown();
        // at most one code request per 60 seconds
        sendCodeClickCall = RxView.clicks(sendCodeButton)
                .throttleFirst(60, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aByte -> {
                    // Each accepted click sends a new code and restarts the countdown from 60.
                    sendVerifyCode(phone);
                    startCountdownTicks();
                }, throwable -> {});

    }

    private Disposable countdownCall;

    private void cancelCountdown() {
        if (countdownCall != null && !countdownCall.isDisposed()) {
            countdownCall.dispose();
            countdownCall = null;
        }
    }

    /**
     * interval emits 0 at once and then one value per second; take(61) keeps values 0 through 60.
     * seconds is 60 - value, so the label shows 60 down to 1, and at value 60 (0 seconds) it
     * returns to the get-code text, 60 seconds after the click, as the throttle window ends.
     */
    private void startCountdownTicks() {
        cancelCountdown();
        countdownCall = Flowable.interval(0, 1000, TimeUnit.MILLISECONDS)
                .take(60 + 1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> {
                    int seconds = 60 - value.intValue();
                    if (seconds < 1) {
                        sendCodeButton.setText(R.string.get_code);
                    } else {
                        sendCodeButton.setText(getResources().getString(R.string.count_down_prompt, seconds));
                    }
                }, throwable -> {});
    }

    private Disposable sendCodeCall;

    private void cancelSendCode() {
        if (sendCodeCall != null && !sendCodeCall.isDisposed()) {
            sendCodeCall.dispose();
            sendCodeCall = null;
        }
    }

    /**
     * A send that is still pending is disposed before the new request; the result only produces a
     * toast.
     */
    private void sendVerifyCode(String phone) {
        cancelSendCode();

        SendVerifyCodeRequest req = new SendVerifyCodeRequest(phone, 2);
        sendCodeCall = getAppService()
                .sendVerifyCode(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        showShortToastRes(R.string.success_send_verify_code);
                    } else {
                        showResponseError(getResources().getString(R.string.error_send_verify_code), response);
                    }
                }, throwable -> showFunError(getResources().getString(R.string.error_send_verify_code)));
    }

    private Disposable submitCall;

    private void cancelSubmit() {
        if (submitCall != null && !submitCall.isDisposed()) {
            submitCall.dispose();
            submitCall = null;
        }
    }

    /**
     * Checks stop at the first failure: empty new password, empty confirmation, mismatch, then
     * empty code. The two passwords must match exactly, case and spaces included.
     */
    private void submit() {
        String pwd = pwdInput.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showShortToast(getResources().getString(R.string.error_new_password_empty));
            return;
        }

        String confirmPwd = confirmPwdInput.getText().toString();
        if (TextUtils.isEmpty(confirmPwd)) {
            showShortToast(getResources().getString(R.string.pwd_id_confirm_empty));
            return;
        }

        if (!confirmPwd.equals(pwd)) {
            showShortToast(getResources().getString(R.string.pwd_not_match));
            return;
        }

        String vycode = codeInput.getText().toString();
        if (TextUtils.isEmpty(vycode)) {
            showShortToast(getResources().getString(R.string.code_empty));
            return;
        }

        // Disposing any pending submit keeps repeated taps down to one live request.
        cancelSubmit();
        ModifyPwdRequest req = RequestBuilder.createModifyPwdRequest(phone, pwd, vycode);
        submitCall = getAppService()
                .modifyPassword(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        showShortToastRes(R.string.modify_pwd_success);
                        onResetSuccess();
                    } else {
                        showResponseError(getResources().getString(R.string.modify_pwd_failed), response);
                    }
                }, throwable -> showFunError(getResources().getString(R.string.modify_pwd_failed)));
    }

    /**
     * The login screen receives the phone, so it opens with that name filled in and focus on the
     * password field; this screen finishes behind it.
     */
    private void onResetSuccess() {
        LoginActivity.start(this, phone);
        finish();
    }
}
