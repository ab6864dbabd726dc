/*
 * Answer to a bind check: bind and accouttype come back as strings, and the helper methods compare
 * them with fixed codes.
 */
package com.brarevo.http.entity;

public class IsbindDeviceResponse extends BaseResponse {
    public String bind;
    public String account;
    public String accouttype;

    /**
     * Only the exact string "1" means bound; null, "0" or any other value give false.
     */
    public boolean isBind(){
        return "1".equals(bind);
    }

    /**
     * The type helpers compare accouttype with "10", "15" and "20"; a null type makes all three
     * false.
     */
    public boolean isGateWay(){
        return "10".equals(accouttype);
    }

    public boolean isCatEye(){
        return "15".equals(accouttype);
    }
    public boolean isCamera(){
        return "20".equals(accouttype);
    }

    @Override
    public String toString() {
        return "IsbindDeviceResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", bind='" + bind + '\'' +
                ", account='" + account + '\'' +
                ", accouttype='" + accouttype + '\'' +
                '}';
    }
}
