/*
 * Registration screen: it checks a phone number with the server, asks for an SMS code, counts down
 * before the next request and finally submits name, phone, password and code. A click stream on
 * the send-code button leads to checkPhoneAndSendCode, which asks whether the user exists and only
 * then calls requestVerifyCode. Any refusal or error from the server comes back to
 * resetSendCodeButton, which rebuilds the click stream and stops the countdown. Each network call
 * keeps its own Disposable field, disposed before a new call of the same kind and again in
 * onDestroy. A successful registration opens the login screen with the phone number and finishes
 * this one.
 */
package app.ui.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import app.storage.PhoneValidator;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.brarevo.http.entity.BaseResponse;
import com.brarevo.http.entity.RegisterRequest;
import com.brarevo.http.entity.SendVerifyCodeRequest;
import com.brarevo.http.entity.SendVerifyCodeResponse;
import com.brarevo.http.entity.UserIsExistsResponse;

import core.request.RequestFactory;

import java.util.concurrent.TimeUnit;

import rsd.ui.R;

//注册Activity
public class RegisterActivity extends BaseActivity {
    EditText nameInput;   //姓名
    EditText phoneInput;  //电话号
    EditText passwordInput;//密码
    EditText confirmPasswordInput;//确认密码
    TextView sendCodeButton;//发送验证码
    EditText codeInput;//验证码
    /**
     * Created anew by showRegisterProgress for each register request; dismissLoadingDialog only
     * hides it and keeps the reference.
     */
    ProgressDialog loadingDialog;//加载框

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // initViews must run after setContentView, because findViewById searches the inflated
        // layout.
        initViews();//初始化视图
    }

    //销毁
    @Override
    protected void onDestroy() {
        // Every stream is disposed before the views go away, so no late response or countdown tick
        // calls setText or shows a toast on a destroyed screen.
        disposeSendCodeClickSubscription();//销毁发送验证码点击事件
        disposeCountdown();//销毁计时
        disposeCheckPhoneSubscription();//销毁检查手机号订阅事件
        disposeVerifyCodeSubscription();//销毁 验证码订阅事件
        disposeRegisterSubscription();//销毁注册订阅事件
        // The registering dialog is closed here so it does not outlive the activity window.
        dismissLoadingDialog();//关闭加载框
        super.onDestroy();
    }

    ///////////////////////////////////布局初始化///////////////////////////////////////
    //初始化视图
    private void initViews(){
        nameInput = findViewById(R.id.nick_name);//姓名输入框
        phoneInput = findViewById(R.id.phone);//手机号输入框
        passwordInput = findViewById(R.id.pwd);//密码输入文本框
        codeInput = findViewById(R.id.code);//验证码输入文本框

        confirmPasswordInput = findViewById(R.id.pwd_confirm);

        sendCodeButton = findViewById(R.id.get_code);

        nameInput.requestFocus();//获取焦点
        // Sets up the first click stream on the send-code button; without this call the button
        // does nothing.
        resetSendCodeButton();//重置发送验证码按钮

        findViewById(R.id.register).setOnClickListener(v -> onRegisterClicked());
    }

    //销毁发送验证码点击事件
    private void disposeSendCodeClickSubscription(){
        // Disposing and nulling lets resetSendCodeButton and onDestroy call this any number of
        // times.
        if(sendCodeClickSubscription != null && !sendCodeClickSubscription.isDisposed()){
            sendCodeClickSubscription.dispose();
            sendCodeClickSubscription = null;
        }
    }

    // 初始化 发送验证码点击事件
    private Disposable sendCodeClickSubscription;
    /**
     * Restores the button label and replaces the click stream with a fresh one. Because
     * throttleFirst keeps its 60-second window inside the old stream, the new stream accepts the
     * very next click, which is how a failed check or send lets the user ask again at once. The
     * running countdown is also stopped, or its next tick would overwrite the label.
     */
    private void resetSendCodeButton(){
        sendCodeButton.setText(R.string.get_code);

        disposeSendCodeClickSubscription();
        disposeCountdown();

        // A click only passes when getValidPhone accepts the number, and a failing check shows its
        // toast. The first accepted click then blocks further clicks for 60 seconds, matching the
        // countdown. Errors of the stream are ignored.
        sendCodeClickSubscription = RxView.clicks(sendCodeButton)//点击控件
                .filter((Predicate<Object>) v -> isPhoneFilled())//筛选点击后号码是否填写 若填写为true 否则false
                .throttleFirst(60, TimeUnit.SECONDS)//限制60秒内的重复点击
                .observeOn(AndroidSchedulers.mainThread())//渲染线程 主线程操作
                .subscribe(v -> {
                    requestVerifyCodeForPhone();//发送验证码
                    // The countdown starts at once, before the server answers; if the check or the
                    // send later fails, resetSendCodeButton stops it.
                    startCountdown();//启动倒计时
                }, t ->{});
    }


    //倒计时 订阅
    private Disposable countdownSubscription;

    //销毁倒计时
    private void disposeCountdown(){
        if(countdownSubscription != null && !countdownSubscription.isDisposed()){
            countdownSubscription.dispose();
            countdownSubscription = null;
        }
    }

    //启动倒计时
    private void startCountdown(){
        // Disposing first keeps only one countdown writing the label.
        disposeCountdown();

        // interval starts at 0 with no delay and take(61) ends after the values 0 to 60, so the
        // whole run lasts 60 seconds.
        countdownSubscription = Flowable.interval(0, 1000, TimeUnit.MILLISECONDS)//每秒发送一次事件
                .take(61)//总共接收61次事件
                .observeOn(AndroidSchedulers.mainThread())//主线程 渲染
                .subscribe((Consumer<Long>) (Long l) -> {
                            // Example: l = 0 gives 60, l = 59 gives 1, and l = 60 gives 0, which
                            // restores the plain send-code label on the last tick instead of
                            // showing a zero.
                            int count = 60  - (int)(long)l;//倒计时计算
                            if(count < 1){
                                sendCodeButton.setText(R.string.get_code);
                                return;
                            }

                            sendCodeButton.setText(getResources().getString(R.string.count_down_prompt, count));
                        }
                        , t ->{});
    }

    //检查号码是否填写
    private boolean isPhoneFilled(){
        // Goes through getValidPhone, so an empty or malformed number shows its toast and yields
        // false.
        return !TextUtils.isEmpty(getValidPhone());//返回 若有电话号码为ture 否则为false
    }

    //得到有效的号码
    private String getValidPhone(){
        // Returns null before the views are bound.
        if(phoneInput == null){
            return null;
        }

        String phone = phoneInput.getText().toString();//输入的号码
        if(TextUtils.isEmpty(phone)){//若没输入
            showShortToastRes(R.string.error_phone_empty);//提示输入电话号码
            return null;
        }

        if(!PhoneValidator.isValidPhone(phone)){//若输入的号码不合法
            showShortToastRes(R.string.error_phone_match);//提示电话号码不合法
            return null;
        }

        return phone;//返回输入的号码
    }

    //发送验证码
    private void requestVerifyCodeForPhone(){
        String phone = getValidPhone();//得到有效号码
        if(TextUtils.isEmpty(phone)){//若号码没填写，就退出
            return;
        }

        checkPhoneAndSendCode(phone);//检查电话号码并发送验证码
    }

    //检查电话订阅
    private Disposable checkPhoneSubscription;

    //销毁检查手机号订阅事件
    private void disposeCheckPhoneSubscription(){
        if(checkPhoneSubscription != null && !checkPhoneSubscription.isDisposed()){
            checkPhoneSubscription.dispose();
            checkPhoneSubscription = null;
        }
    }

    //检查发送验证码
    public void checkPhoneAndSendCode(String phone){
        // A check still in flight is disposed, so only the newest number's answer reaches the
        // callbacks.
        disposeCheckPhoneSubscription();//销毁订阅

        // The query runs on the io scheduler and its callbacks on the main thread, since they
        // touch views and show toasts.
        checkPhoneSubscription = getAppService()//接口服务
                .checkUserExists(phone)//请求用户是否存在
                .subscribeOn(Schedulers.io())//异步线程io
                .observeOn(AndroidSchedulers.mainThread())//主线程渲染
                .subscribe(
                        (UserIsExistsResponse response) -> {//响应
                            if(response.unExist()){//若用户不存在
                                //发送验证码请求  1代表注册验证码
                                SendVerifyCodeRequest request = new SendVerifyCodeRequest(phone, 1);
                                requestVerifyCode(request);//请求短信验证码
                                return;//结束
                            }

                            //手机号是否存在
                            if(response.isExist()){//若用户存在
                                onPhoneExists();//手机号已存在 提醒手机号已存在 并更新验证按钮以显示可重发验证码
                                return;
                            }

                            showServerError(response.code, response.msg);//其他错误，显示错误信息并重置验证码按钮

                        }, //请求的错误和抛出异常
                        (Throwable t) ->//显示连接服务器失败
                                showCheckPhoneError(t));
    }

    //手机号已存在，提示手机号已存在 并更新验证按钮以显示可重发验证码
    public void onPhoneExists(){
        // Stops the countdown started by the click, since no code was sent for a registered
        // number.
        showShortToastRes(R.string.phone_registered);
        resetSendCodeButton();
    }

    //检查手机号和请求验证码api上失败后将要显示api错误
    public void showServerError(String code, String msg){
        // getErrorMessage combines the check-phone-failed text with the server's code and message;
        // requestVerifyCode also lands here, so a failed send shows the same prefix.
        String errorMsg = getErrorMessage(getResources().getString(R.string.check_phone_failed), code, msg);//由错误代码和错误信息组成错误提示
        showShortToast(errorMsg);//显示错误信息
        resetSendCodeButton();//重置发送验证码按钮
    }

    //检查手机号或请求验证码出错
    public void showCheckPhoneError(Throwable e){
        // The Throwable is not shown; only the fixed check-phone-failed text goes to showFunError.
        // Both the existence check and the code request fall back here on a network or stream
        // error.
        showFunError(getResources().getString(R.string.check_phone_failed));//提示检验手机号码错误
        resetSendCodeButton();//重置验证码按钮
    }

    //验证码订阅
    private Disposable verifyCodeSubscription;

    //销毁 验证码订阅事件
    private void disposeVerifyCodeSubscription(){
        if(verifyCodeSubscription != null && !verifyCodeSubscription.isDisposed()){
            verifyCodeSubscription.dispose();
            verifyCodeSubscription = null;
        }
    }

    //发送验证短信信息
    //请求验证码
    private void requestVerifyCode(SendVerifyCodeRequest request){
        // Only one code request is tracked at a time.
        disposeVerifyCodeSubscription();//销毁订阅

        verifyCodeSubscription = getAppService()
                .sendVerifyCode(request)//发送验证码
                .subscribeOn(Schedulers.io())//异步操作
                .observeOn(AndroidSchedulers.mainThread())//主线程渲染
                .subscribe(
                        (SendVerifyCodeResponse response) -> {
                            // On success nothing is reset, so the label keeps counting down and
                            // the throttled click stream stays closed for the rest of its 60
                            // seconds.
                            if(response.isSuccess()){//请求成功回调
                                onVerifyCodeSent();//提示 短信验证码已发送
                                return;//结束
                            }

                            //提示 手机号已注册
                            if(response.isExist()){
                                onPhoneExists();
                                return;
                            }

                            //显示服务端操作错误
                            showServerError(response.code, response.msg);
                        }, //请求出错
                        //显示验证码错误异常
                        (Throwable t) -> showCheckPhoneError(t));

    }

    //验证码发送 提醒用户信息已发送
    public void onVerifyCodeSent(){
        showShortToastRes(R.string.success_send_verify_code);
    }

    //检查输入并注册
    private void onRegisterClicked() {
        // Checks run in the order shown and stop at the first failure with a toast: name, phone,
        // password, confirmation, code. The phone is validated again here because the field may
        // have changed after the code was sent.
        String nickName = nameInput.getText().toString();
        if(TextUtils.isEmpty(nickName)){
            showShortToast(getResources().getString(R.string.nick_name_empty));
            return;
        }

        //只包含空格
        if(nickName.contains(" ") && TextUtils.isEmpty(nickName.trim())){
            showShortToast(getResources().getString(R.string.nick_name_blank));
            return;
        }

        String phone = phoneInput.getText().toString();
        if(TextUtils.isEmpty(phone)){
            showShortToast(getResources().getString(R.string.error_phone_empty));
            return;
        }

        if(!PhoneValidator.isValidPhone(phone)){
            showShortToast(getResources().getString(R.string.error_phone_match));
            return;
        }


        String password = passwordInput.getText().toString();
        if(TextUtils.isEmpty(password)){
            showShortToast(getResources().getString(R.string.error_password_empty));
            return;
        }

        String confirmPassword = confirmPasswordInput.getText().toString();
        if(TextUtils.isEmpty(confirmPassword)){
            showShortToast(getResources().getString(R.string.pwd_id_confirm_empty));
            return;
        }

        // Compared exactly, so a trailing space in one field makes them differ.
        if(!confirmPassword.equals(password)){
            showShortToast(getResources().getString(R.string.pwd_not_match));
            return;
        }


        String verifyCode = codeInput.getText().toString();
        if(TextUtils.isEmpty(verifyCode)){
            showShortToast(getResources().getString(R.string.code_empty));
            return;
        }

        // Name, phone and password go into the request as typed, without trimming.
        RegisterRequest request = RequestFactory.createRegisterRequest(nickName, phone, password, verifyCode);
        requestRegister(request);
    }

    //注册订阅
    private Disposable registerSubscription;

    //注册 销毁
    private void disposeRegisterSubscription(){
        if(registerSubscription != null && !registerSubscription.isDisposed()){
            registerSubscription.dispose();
            registerSubscription = null;
        }
    }

    //请求 注册
    public void requestRegister(RegisterRequest request){
        // A register call still in flight is dropped, so after a double tap only the last
        // request's answer is handled.
        disposeRegisterSubscription(); //销毁订阅

        registerSubscription = getAppService()
                .register(request)     //发送请求
                .subscribeOn(Schedulers.io())//IO线程
                .observeOn(AndroidSchedulers.mainThread())//主线程渲染
                .doOnSubscribe(d -> showRegisterProgress())//显示注册进度
                .subscribe(
                        (BaseResponse response) -> {//请求的响应
                            // The dialog is closed before either outcome is handled, so it does
                            // not stay up after a reply or an error.
                            dismissLoadingDialog();
                            if(response.isSuccess()){//回调数据是成功
                                // The login name passed on is the phone number stored in this
                                // request, not the current text of the phone field.
                                onRegisterSuccess(request.mobilephone);//执行注册成功后的
                                return;
                            }
                            showRegisterError(response.code, response.msg);//否则显示注册错误
                        }, //请求出错时关闭加载框并显示注册失败
                        (Throwable t) -> {
                            dismissLoadingDialog();
                            showRegisterNetworkError(t);
                        });

    }

     //注册成功
    public void onRegisterSuccess(String loginName){
        showShortToastRes(R.string.success_register);//提示注册成功
        goToLogin(loginName); //转到登录界面
    }

    //转到登录界面
    private void goToLogin(String loginName){
        LoginActivity.start(this, loginName);//过渡到LoginActivity
        // finish removes the registration screen, so going back from login does not return here.
        finish();
    }

    //检查注册请求失败时显示错误
    public void showRegisterError(String code, String msg){
        //Api服务返回错误码并说明
        String errorMsg = getErrorMessage(getResources().getString(R.string.error_register), code, msg);
        showShortToast(errorMsg);//显示错误信息
    }

    //注册请求过程中抛出异常时显示错误提示
    public void showRegisterNetworkError(Throwable e){
        // As on the check path, the Throwable itself is not shown.
        showFunError(getResources().getString(R.string.error_register));//提示注册失败
    }

    //显示注册进度
    public void showRegisterProgress() {
        // Closes any earlier dialog before the field is replaced, so a second register call does
        // not leave an unreachable dialog on screen.
        dismissLoadingDialog();//关闭加载框

        loadingDialog = new ProgressDialog(RegisterActivity.this);//加载框
        loadingDialog.setMessage(getString(R.string.registering));//加载框提示
        loadingDialog.show();//显示加载框
    }

    //关闭加载框
    public void dismissLoadingDialog() {
        // Does nothing when no dialog exists or it is already hidden; the reference is kept either
        // way.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();//关闭加载框
        }
    }
}
