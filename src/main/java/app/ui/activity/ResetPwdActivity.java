/*
 * Password change screen for the logged-in user. submitPasswordChange checks the three fields,
 * sends a modify-password request with the stored login name, and on success shows a toast and
 * opens the login screen 1.5 seconds later. The pending request and the delayed navigation both
 * belong to this activity and are cancelled in onDestroy, so neither runs after the screen is
 * gone.
 */
package app.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.brarevo.http.entity.BaseResponse;
import com.brarevo.http.entity.ModifyPwdRequest;

import core.request.RequestFactory;

import rsd.ui.App;
import rsd.ui.R;

//修改密码
public class ResetPwdActivity extends BaseActivity {

    EditText oldPasswordInput;//旧密码
    EditText newPasswordInput;//新密码
    EditText confirmPasswordInput;//确认密码
    private Disposable requestSubscription;//请求订阅
    /**
     * Created during construction on the main thread, so it uses the main looper and its posted
     * runnables run on the UI thread.
     */
    private final Handler handler = new Handler();//延时跳转

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initViews();//初始化视图
        oldPasswordInput.requestFocus();    //获取焦点
    }

    //销毁
    @Override
    protected void onDestroy() {
        disposeRequestSubscription();   //销毁订阅
        // Passing null removes every pending callback, including the delayed navigation to login.
        handler.removeCallbacksAndMessages(null);   //取消延时跳转
        super.onDestroy();
    }

    //初始化视图
    private void initViews(){
        oldPasswordInput = findViewById(R.id.old_pwd);//旧密码
        newPasswordInput = findViewById(R.id.new_pwd);//新密码
        confirmPasswordInput = findViewById(R.id.pwd_confirm);//确认密码

        findViewById(R.id.reset_pwd_submit).setOnClickListener(v -> submitPasswordChange());//执行修改密码操作
    }

    //销毁 订阅
    private void disposeRequestSubscription(){
        if(requestSubscription != null && !requestSubscription.isDisposed()){
            requestSubscription.dispose();
            requestSubscription = null;
        }
    }

    private void submitPasswordChange(){
        String loginName = App.instance.getLoginName();//登录名字
        // With no stored login name the method returns without any toast.
        if(TextUtils.isEmpty(loginName)){
            return;
        }

        //以下都是对密码的检查和合法性的检查,如果通过,就设置密码为新密码

        String oldPsd = oldPasswordInput.getText().toString();//旧密码
        if(TextUtils.isEmpty(oldPsd)){
            showShortToast(getResources().getString(R.string.old_pwd_empty));
            return;
        }

        String newPsd = newPasswordInput.getText().toString();//新密码
        if(TextUtils.isEmpty(newPsd)){
            showShortToast(getResources().getString(R.string.error_password_empty));
            return;
        }

        String confirmPsd = confirmPasswordInput.getText().toString();//确认密码
        if(TextUtils.isEmpty(confirmPsd)){
            showShortToast(getResources().getString(R.string.pwd_id_confirm_empty));
            return;
        }

        // Only the new and confirmation passwords are compared; the old password is sent as typed.
        if(!confirmPsd.equals(newPsd)){
            showShortToast(getResources().getString(R.string.pwd_not_match));
            return;
        }

        // An earlier request still running is dropped, so only the latest answer is handled.
        disposeRequestSubscription();//销毁订阅

        ModifyPwdRequest request = RequestFactory.createModifyPwdRequest(loginName, oldPsd, newPsd, "");//创建修改密码请求

        requestSubscription = getAppService()
                .modifyPassword(request)//发送修改密码请求
                .subscribeOn(Schedulers.io())//异步线程IO
                .observeOn(AndroidSchedulers.mainThread())//主线程渲染
                .subscribe(
                        (BaseResponse response) -> {
                            if(response.isSuccess()){//若密码修改成功
                                showShortToastRes(R.string.modify_pwd_success);    //提示密码修改成功

                                navigateToLoginDelayed();   //延时同时转到登录页面
                                return;//结束
                            }

                            // A failed reply keeps the user on this screen, with the message built
                            // from the failure text and the response.
                            showResponseError(getResources().getString(R.string.modify_pwd_failed), response);
                        },//请求出错
                        (Throwable t) -> showFunError(getResources().getString(R.string.modify_pwd_failed)));//提示密码修改失败
    }

    //当延时 过渡到登录页面
    private void navigateToLoginDelayed(){
        //跳到登录页面
        handler.postDelayed(() -> runOnUiThread(() -> {
                    // The login name is read again when the delay ends, not captured at submit
                    // time. The handler already runs on the main thread, so runOnUiThread executes
                    // this block at once.
                    String loginName = App.instance.getLoginName();//获取登录名
                    LoginActivity.start(ResetPwdActivity.this, loginName);//转到登录界面
                    finish();   //结束
                }
        ), 1500);   //延时1500毫秒
    }
}
