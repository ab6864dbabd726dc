/*
 * Wraps the qrcode string returned beside the inherited code and msg; the only constructor takes
 * that string.
 */
package com.brarevo.http.entity;

public class GetQrcodeResponse extends BaseResponse {
    public String qrcode;

    public GetQrcodeResponse(String qrcode) {
        this.qrcode = qrcode;
    }

    @Override
    public String toString() {
        return "GetQrcodeResponse{" +
                "qrcode='" + qrcode + '\'' +
                '}';
    }
}
