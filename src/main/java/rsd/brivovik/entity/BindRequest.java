/*
 * Bind request body: account is Md5Utils.md5 applied twice to the user id's decimal text, e.g.
 * md5(md5("42")) for id 42.
 */
package rsd.brivovik.entity;

import com.brarevo.http.entity.Md5Utils;

public class BindRequest {
    public String type = "bind";
    public String account;
    public BindRequest(int userid) {
        account = Md5Utils.md5(Md5Utils.md5(String.valueOf(userid)));
    }
}
