/*
 * Abstract base for activation responses: each subclass supplies the feed id, id and access key
 * from its own payload, and toString embeds whatever getResultStr returns.
 */
package com.brarevo.http.entity;

public abstract class DeviceActivatCommonResponse extends BaseResponse {

    @Override
    public boolean isSuccess() {
        return RESUT_SUCCESS.equals(code);
    }

    @Override
    public String toString() {
        return "DeviceActivatResponse{" +
                "code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", result=" + getResultStr() +
                '}';
    }

    /**
     * May return null; the string concatenation then prints "null".
     */
    protected abstract String getResultStr();

    public abstract int getFeed_id();

    public abstract String getId();

    public abstract String getAccessKey();
}
