/*
 * Unlike-request reply; isSuccess is true only when code equals "0000".
 */
package rsd.xiaofei.entity;

public class UnlikeMusic {
    String code;
    String message;

    public UnlikeMusic() {

    }
    public boolean isSuccess() {
        return "0000".equals(code);
    }

}
