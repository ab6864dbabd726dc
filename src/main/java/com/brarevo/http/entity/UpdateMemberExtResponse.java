/*
 * Response extending BaseResponse with an Ext object holding a member's stored notification
 * settings and the userid they belong to.
 */
package com.brarevo.http.entity;

public class UpdateMemberExtResponse extends BaseResponse{
    public class Ext{
        public int id;
        public int userid;
        public int isreceivepushmsg;
        public int issound;
        public int isshock;
        public String noticesound;
    }

    public Ext ext;

    @Override
    public String toString() {
        return "UpdateMemberExtResponse{" +
                "ext=" + ext +
                '}';
    }
}
