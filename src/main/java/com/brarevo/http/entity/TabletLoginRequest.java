/*
 * Request body whose constructor builds a new nonce and a millisecond timestamp, then a signature
 * from both. It then stores feedid and accesskey.
 */
package com.brarevo.http.entity;

import java.util.UUID;

public class TabletLoginRequest {

    /**
     * signature	是	md5(md5(nonce)+timestamp)
     * timestamp	是	时间戳 毫秒
     * nonce	是	随机生成字符串 MD5（UUID.randomUUID().toString()）32位
     * feedid	否	13位feedid
     * accesskey	否	密钥
     */

    public String signature;
    public String timestamp;
    public String nonce;
    public String feedid;
    public String accesskey;

    public TabletLoginRequest(String feedid, String accesskey) {
        // Each instance hashes a new random UUID, so two requests built in the same millisecond
        // still get different nonces.
        this.nonce = Md5Utils.getMd5Str(UUID.randomUUID().toString());
        this.timestamp = String.valueOf(System.currentTimeMillis());
        // This line reads the nonce and timestamp fields, so it must run after both are assigned
        // above. The nonce is hashed once more before the timestamp text is appended.
        this.signature = Md5Utils.getMd5Str(Md5Utils.getMd5Str(nonce) + timestamp);
        this.feedid = feedid;
        this.accesskey = accesskey;
    }

    @Override
    public String toString() {
        return "TabletLoginRequest{" +
                "signature='" + signature + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", nonce='" + nonce + '\'' +
                ", feedid='" + feedid + '\'' +
                ", accesskey='" + accesskey + '\'' +
                '}';
    }
}
