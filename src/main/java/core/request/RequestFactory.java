/*
 * Fills the account request entities field by field from the form values and adds the check hash;
 * apart from check, no value is validated or transformed.
 */
package core.request;

import com.brarevo.http.entity.Md5Utils;
import com.brarevo.http.entity.ModifyPwdRequest;
import com.brarevo.http.entity.RegisterRequest;
import com.brarevo.http.entity.SendVerifyCodeRequest;

/**
 * Builds the account requests of the register and change-password forms. The check field is
 * signed like the verification-code request it goes with: md5 of the phone number followed by
 * the code type (1 register, 2 password change).
 */
public class RequestFactory {

    public static RegisterRequest createRegisterRequest(String realname, String mobilephone, String password, String vcode) {
        RegisterRequest request = new RegisterRequest();
        request.realname = realname;
        request.mobilephone = mobilephone;
        request.password = password;
        request.vcode = vcode;
        // For example, phone 555 with type 1 hashes the string 5551, while the same number with
        // type 2 signs a password change instead.
        request.check = Md5Utils.getMd5Str(mobilephone + SendVerifyCodeRequest.TYPE_REGISTER);
        return request;
    }

    /**
     * op is the old password (empty when a verification code stands for it), np the new one.
     */
    public static ModifyPwdRequest createModifyPwdRequest(String phone, String op, String np, String vcode) {
        ModifyPwdRequest request = new ModifyPwdRequest();
        request.phone = phone;
        request.op = op;
        request.np = np;
        request.vcode = vcode;
        // check is built from the same number the code was sent to, with the password-change type.
        request.check = Md5Utils.getMd5Str(phone + SendVerifyCodeRequest.TYPE_MODIFY);
        return request;
    }
}
