/*
 * Request body carrying one member's notification settings keyed by id: three int switches plus a
 * sound file name. UpdateMemberExtResponse.Ext returns these same five values plus userid.
 */
package com.brarevo.http.entity;

public class UpdateMemberExtRequest {
    public int id;
    public int isreceivepushmsg;/*是否接收消息提醒*/
    public int issound;/*声音开关*/
    public String noticesound;/*消息提醒声音 文件名称*/
    public int isshock;/*震动开关*/

    /**
     * No empty constructor is declared, so all five values must be given here; none of the int
     * switches is range-checked.
     */
    public UpdateMemberExtRequest(int id, int isreceivepushmsg, int issound, String noticesound, int isshock) {
        this.id = id;
        this.isreceivepushmsg = isreceivepushmsg;
        this.issound = issound;
        this.noticesound = noticesound;
        this.isshock = isshock;
    }

    @Override
    public String toString() {
        return "UpdateMemberExtRequest{" +
                "id=" + id +
                ", isreceivepushmsg=" + isreceivepushmsg +
                ", issound=" + issound +
                ", noticesound='" + noticesound + '\'' +
                ", isshock=" + isshock +
                '}';
    }
}
