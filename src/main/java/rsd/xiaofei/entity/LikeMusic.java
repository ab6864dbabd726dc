/*
 * Like-request reply; isSuccess is true only when code equals "0000".
 */
package rsd.xiaofei.entity;

public class LikeMusic {
    String code;
    String message;

    public LikeMusic() {
    }

    public boolean isSuccess() {
        return "0000".equals(code);
    }

}
