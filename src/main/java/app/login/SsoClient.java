/*
 * Holds the process-wide SSO configuration (app id, key, uuid, mid) in a lazily created singleton
 * and starts one worker thread per request for sending codes and logging in. The tasks read this
 * configuration through the static getters. They call buildSignature to sign their parameter map
 * and buildHeaders to turn a map into HTTP headers. Every setter and getter goes through
 * getInstance, so values set through any SsoClient object land on the singleton. Configuration has
 * to be set before a task starts, because each task reads it when it runs.
 */
package app.login;

import app.listener.SsoResponseCallback;
import app.login.codec.UrlEncoder;

import okhttp3.Headers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SsoClient {
    public static SsoClient instance;
    private String appId = "";
    private String appKey = "";
    private String uuid = "";
    private String mid = "";
    private String extra = "";
    private String reserved = "";
    /**
     * TokenLoginTask writes the reduced login result here, or null when the reply is not status 1
     * or cannot be parsed.
     */
    JSONObject lastResponse = null;

    /**
     * Creates the singleton once. The second null check inside the lock keeps two racing threads
     * from both constructing it.
     */
    public static SsoClient getInstance() {
        if (instance == null) {
            synchronized (SsoClient.class) {
                if (instance == null) {
                    instance = new SsoClient();
                }
            }
        }

        return instance;
    }

    public String getAppId() {
        return getInstance().appId;
    }

    public void setUuid(String uuid) {
        getInstance().uuid = uuid;
    }

    public void sendMobileCode(String mobile, SsoResponseCallback callback) {
        (new SendMobileCodeTask(this, mobile, callback)).start();
    }

    public void loginByToken(String userid, String token, SsoResponseCallback callback) {
        (new TokenLoginTask(this, userid, token, callback)).start();
    }

    public void loginByVerifyCode(String mobile, String code, String userId, SsoResponseCallback callback) {
        // This overload always sends support_multi as "1" and passes the given userId through.
        this.startVerifyCodeLogin(mobile, code, "1", userId, callback);
    }

    public void loginByVerifyCode(String mobile, String code, boolean supportMulti, SsoResponseCallback callback) {
        // Here supportMulti becomes "1" or "0", and userid is always "0".
        this.startVerifyCodeLogin(mobile, code, supportMulti ? "1" : "0", "0", callback);
    }

    private void startVerifyCodeLogin(String mobile, String code, String isSupportMulti, String userId, SsoResponseCallback callback) {
        (new VerifyCodeLoginTask(this, mobile, code, isSupportMulti, userId, callback)).start();
    }

    static String getTimestamp() {
        // Whole seconds since the epoch as a decimal string, for example 5,000,999 ms becomes
        // "5000".
        return "" + (int) (System.currentTimeMillis() / 1000);
    }

    void logRequest(String stage, String content) {
    }

    /**
     * Returns a new map with the four fields every signature also includes. VerifyCodeLoginTask
     * sends this map as its headers.
     */
    final HashMap<String, String> buildBaseParams() {
        HashMap<String, String> baseParams = new HashMap();
        baseParams.put("appid", this.getAppId());
        baseParams.put("uuid", getUuid());
        baseParams.put("timestamp", getTimestamp());
        baseParams.put("nonce", getNonce());
        return baseParams;
    }

    // Merges the base parameters and the app key with the given ones, sorts them
    // and encodes the concatenated values.
    String buildSignature(HashMap<String, String> bodyParams) {
        String signature = "";
        HashMap<String, String> params = new HashMap();
        params.put("appid", this.getAppId());
        params.put("uuid", getUuid());
        params.put("timestamp", getTimestamp());
        params.put("nonce", getNonce());
        // appkey is signed but is never put into bodyParams, so it is not sent with the request.
        params.put("appkey", this.getAppKey());
        Iterator<Map.Entry<String, String>> entries = bodyParams.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            // Entries from bodyParams overwrite the defaults that share a key, so the caller's own
            // timestamp and nonce are the ones signed.
            params.put(entry.getKey(), entry.getValue());
        }

        List<Map.Entry<String, String>> mappingList = new ArrayList(params.entrySet());
        // Only the values are concatenated, not the keys, so the order from ParamComparator alone
        // decides where each value lands in the string.
        Collections.sort(mappingList, new ParamComparator(this));

        for (int i = 0; i < mappingList.size(); ++i) {
            signature = signature + mappingList.get(i).getValue();
        }

        return (new UrlEncoder()).encode(signature, "UTF-8");
    }

    Headers buildHeaders(Map<String, String> bodyParams) {
        Headers.Builder builder = new Headers.Builder();
        // The Connection entry is written into the caller's own map, which still holds it after
        // this method returns.
        bodyParams.put("Connection", "close");
        if (bodyParams != null) {
            Iterator<String> keys = bodyParams.keySet().iterator();

            while (keys.hasNext()) {
                String key = keys.next();
                builder.add(key, bodyParams.get(key));
            }
        }

        return builder.build();
    }

    static String getUuid() {
        return getInstance().uuid;
    }

    static String getNonce() {
        // The current second followed by a fixed suffix, for example "5000" gives "5000123". Two
        // calls in the same second return the same nonce.
        return getTimestamp() + "123";
    }

    static String getMid() {
        return getInstance().mid;
    }

    public String getAppKey() {
        return getInstance().appKey;
    }

    public void setAppId(String appId) {
        getInstance().appId = appId;
    }

    public void setAppKey(String appKey) {
        getInstance().appKey = appKey;
    }

    public void setMid(String mid) {
        getInstance().mid = mid;
    }

    public void setExtra(String extra) {
        getInstance().extra = extra;
    }
}
