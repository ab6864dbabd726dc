/*
 * Unbind request body; account is derived exactly as in BindRequest, Md5Utils.md5 applied twice to
 * the user id's decimal text.
 */
package rsd.brivovik.entity;

import com.brarevo.http.entity.Md5Utils;

public class UnBindRequest {
    public String type = "unbind";
    public UnBindRequest(int userId) {
        account = Md5Utils.md5(Md5Utils.md5(String.valueOf(userId)));
    }
    public String account;
}
