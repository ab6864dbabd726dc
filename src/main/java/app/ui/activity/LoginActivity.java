/*
 * Validates a phone number and password, then logs in with two chained requests: the account
 * login, then an exchange of its token for an app token. On success the login is saved, the app
 * token goes to IFlyHome and App, and the center screen replaces this one; a failed response
 * clears the stored login and shows an error. loginCall and tokenCall hold the pending requests,
 * and each new step disposes both first, so at most one is live. One ProgressDialog spans both
 * requests and is closed on every outcome.
 */
package app.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import app.storage.PhoneValidator;

import com.iflytek.home.sdk.IFlyHome;
import com.brarevo.http.entity.LoginRequest;
import com.brarevo.http.entity.LoginResponse;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import rsd.ui.App;
import rsd.ui.R;

import util.account.RequestBuilder;

public class LoginActivity extends BaseActivity {

    /**
     * The userName extra is only added when non-empty; without it the screen opens with blank
     * fields and focus on the name input.
     */
    public static void start(Context context, String userName) {
        Intent starter = new Intent(context, LoginActivity.class);
        if (!TextUtils.isEmpty(userName)) {
            starter.putExtra("userName", userName);
        }
        context.startActivity(starter);
    }

    /**
     * Returns null when the intent, its extras or the userName key is missing; fillUserName treats
     * null like an empty name.
     */
    private String getUserNameExtra(Intent intent) {
        if (intent == null) {
            return null;
        }

        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return null;
        }
        return bundle.getString("userName");
    }


    EditText userNameInput;
    EditText pwdInput;
    private Disposable loginCall;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupTransparentWindow();
        setContentView(R.layout.activity_login);
        initViews();
        // A new instance gets its name from the starting intent, a running one in onNewIntent.
        fillUserName(getUserNameExtra(getIntent()));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Any password already typed is dropped, because fillUserName always clears it.
        String userName = getUserNameExtra(intent);
        fillUserName(userName);
    }

    /**
     * The password is cleared in both cases; focus goes to the password field only when a name was
     * supplied, and to the name field otherwise.
     */
    private void fillUserName(String userName) {

        Log.e("BaseActivity", "userName:" + userName);

        if (TextUtils.isEmpty(userName)) {
            userNameInput.setText("");
            pwdInput.setText("");
            userNameInput.requestFocus();
        } else {
            userNameInput.setText(userName);
            pwdInput.setText("");
            pwdInput.requestFocus();
        }
    }

    /**
     * Disposes the pending account login and token requests and closes the progress dialog before
     * the activity goes away.
     */
    @Override
    protected void onDestroy() {
        disposeLoginCall();
        disposeTokenCall();
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Binds the fields and wires the buttons. The login button and the keyboard Done action both
     * go through onLoginClicked.
     */
    private void initViews() {
        userNameInput = findViewById(R.id.user_name);
        pwdInput = findViewById(R.id.pwd);
        findViewById(R.id.login_button).setOnClickListener(v -> onLoginClicked());
        findViewById(R.id.register).setOnClickListener(v -> goRegister());
        findViewById(R.id.forget_pwd).setOnClickListener(v -> goForgetPwd());

        userNameInput.addTextChangedListener(new UserNameWatcher(this));
        pwdInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onLoginClicked();
                return true;
            }
            return false;
        });
    }

    private void goRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
    }

    private void goForgetPwd() {
        startActivity(new Intent(this, ForgetPwdActivity.class));
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: empty name,
     * phone format, empty password, then length. The request is built and sent only after all of
     * them pass.
     */
    private void onLoginClicked() {
        String userName = userNameInput.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            showShortToastRes(R.string.error_phone_empty);
            return;
        }
        // this fixed account number is accepted without the phone format check
        boolean valid = PhoneValidator.isValidPhone(userName) || TextUtils.equals("19999999999", userName);
        if (!valid) {
            showShortToastRes(R.string.error_phone_match);
            return;
        }
        String pwd = pwdInput.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            showShortToastRes(R.string.error_password_empty);
            return;
        }
        // Length must be 6 to 20 characters inclusive: a 5-character password is rejected, 6 and
        // 20 pass, and 21 is rejected.
        if (pwd.length() < 6 || pwd.length() > 20) {
            showShortToastRes(R.string.error_password_length);
            return;
        }
        login(RequestBuilder.createLoginRequest(getApplicationContext(), userName, pwd));
    }

    /**
     * The reference is nulled only when it was still live; an already disposed one stays until the
     * next request overwrites it.
     */
    private void disposeLoginCall() {
        if (loginCall != null && !loginCall.isDisposed()) {
            loginCall.dispose();
            loginCall = null;
        }
    }

    private void disposeTokenCall() {
        if (tokenCall != null && !tokenCall.isDisposed()) {
            tokenCall.dispose();
            tokenCall = null;
        }
    }

    /**
     * Both pending calls are disposed first, so a second tap drops the earlier chain instead of
     * running two. On success the progress dialog stays up because onTokenLogin continues the
     * login; here it is closed only on failure.
     */
    public void login(LoginRequest req) {
        disposeLoginCall();
        disposeTokenCall();
        showProgress();
        // The request runs on the io scheduler and its result arrives on the main thread, where
        // the dialog and toasts are touched.
        loginCall = getAppService()
                .login(req)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        onTokenLogin(req, response);
                    } else {
                        dismissProgress();
                        RequestBuilder.clearLogin(getApplicationContext());
                        showError(response.code, response.msg);
                    }
                }, throwable -> {
                    dismissProgress();
                    onError(throwable);
                });
    }

    ProgressDialog progressDialog;
    private Disposable tokenCall;

    /**
     * Second step: trades the account token from the login response for an app token. The original
     * request is carried along so its credentials are saved only after both steps succeed.
     */
    private void onTokenLogin(final LoginRequest rsdLoginRequest, final LoginResponse rsdLoginResponse) {
        disposeLoginCall();
        disposeTokenCall();
        tokenCall = getAppService().getIflyosAppToken(rsdLoginResponse.token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(rsdTokenLoginResponse -> {
                    dismissProgress();
                    if (rsdTokenLoginResponse.isSuccess()) {
                        // The app token goes to IFlyHome first and then, with the login response,
                        // to App before the screen changes. The setCustomToken result is only
                        // logged.
                        RequestBuilder.saveLogin(getApplicationContext(), rsdLoginRequest);
                        int ret = IFlyHome.INSTANCE.setCustomToken(rsdTokenLoginResponse.app_token.access_token);
                        Log.e("iflyosLogin", "setCustomToken = " + ret);
                        App.instance.onLoginSuccess(rsdLoginResponse, rsdTokenLoginResponse.app_token.access_token);
                        goCenter();
                    } else {
                        RequestBuilder.clearLogin(getApplicationContext());
                        showError(rsdTokenLoginResponse.code, rsdTokenLoginResponse.msg);
                    }
                }, throwable -> {
                    dismissProgress();
                    onError(throwable);
                });

    }

    /**
     * Finishing removes the login screen, so Back from the center screen does not return here.
     */
    public void goCenter() {

        showShortToast("登录成功");
        startActivity(new Intent(this, CenterActivity.class));
        finish();

    }

    /**
     * The generic login error text is combined with the server's code and message by
     * getErrorMessage.
     */
    public void showError(String code, String msg) {
        String message = getErrorMessage(getResources().getString(R.string.error_login), code, msg);
        showShortToast(message);
    }

    /**
     * The throwable is not inspected; every transport error shows the same generic login failure.
     */
    public void onError(Throwable throwable) {
        showFunError(getResources().getString(R.string.error_login));
    }

    /**
     * Any earlier dialog is dismissed before a new one replaces it, so repeated logins never stack
     * dialogs.
     */
    public void showProgress() {
        dismissProgress();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.login_in));
        progressDialog.show();
    }

    /**
     * The field keeps the dismissed dialog; the next showProgress replaces it.
     */
    public void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result for request code 1: RESULT_OK opens the center screen, and any other
        // result only closes; both paths finish this activity.
        if (requestCode == 1) {
            if (resultCode != RESULT_OK) {
                finish();
            } else {
                startActivity(new Intent(this, CenterActivity.class));
                finish();
            }
        }
    }
}
