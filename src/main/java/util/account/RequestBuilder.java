/*
 * Builds the login and SMS password-reset requests. Saving and clearing the login is passed on to
 * LoginCache, so callers never touch that store directly.
 */
package util.account;

import android.content.Context;

import com.brarevo.http.entity.LoginRequest;
import com.brarevo.http.entity.ModifyPwdRequest;

import app.login.LoginCache;
import core.request.RequestFactory;

/**
 * Requests of the login and password-reset screens, and the saved login they keep. The saved login
 * is LoginCache's, the one store that the start screen reads and logout clears.
 */
public class RequestBuilder {

    public static LoginRequest createLoginRequest(Context context, String loginName, String password) {
        // context is not used. The request carries the name and password exactly as given.
        return new LoginRequest(loginName, password);
    }

    /**
     * A password reset by SMS code: no old password is sent.
     */
    public static ModifyPwdRequest createModifyPwdRequest(String phone, String newPassword, String vcode) {
        return RequestFactory.createModifyPwdRequest(phone, "", newPassword, vcode);
    }

    public static void saveLogin(Context context, LoginRequest request) {
        // Call this after a successful login so the start screen finds it. clearLogin removes it
        // on logout.
        LoginCache.saveLoginRequest(context, request);
    }

    public static void clearLogin(Context context) {
        LoginCache.clearLoginRequest(context);
    }
}
