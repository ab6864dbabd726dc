/*
 * Logs in with a mobile number and verification code on a worker thread. Unlike the other tasks,
 * the JSON body carries only the login fields, while the base client fields and the signature
 * travel as headers. When the reply has status 1, it reads the issued userid and token from data
 * and starts a TokenLoginTask with an IgnoringCallback. The caller's callback therefore sees only
 * this first reply, and the chained login is what fills lastResponse.
 */
package app.login;

import com.google.gson.Gson;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.listener.SsoResponseCallback;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeLoginTask extends Thread {
    final SsoClient client;
    final String mobile;
    final String code;
    final String supportMulti;
    final String userId;
    final SsoResponseCallback callback;

    VerifyCodeLoginTask(SsoClient client, String mobile, String code, String supportMulti, String userId, SsoResponseCallback callback) {
        this.client = client;
        this.mobile = mobile;
        this.code = code;
        this.supportMulti = supportMulti;
        this.userId = userId;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        HashMap<String, String> params = new HashMap();
        params.put("mobile", this.mobile);
        params.put("code", this.code);
        params.put("support_multi", this.supportMulti);
        params.put("userid", this.userId);
        params.put("clientver", "101");
        // The body is serialized before the base fields are merged into params, so it never holds
        // appid, uuid, timestamp, nonce or signature.
        String json = (new Gson()).toJson(params);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        HashMap<String, String> forSignParams = this.client.buildBaseParams();
        // The signature is computed over the same timestamp and nonce that the headers send.
        params.putAll(forSignParams);
        // The signature covers both the login fields and the base fields. Only forSignParams,
        // which lacks the login fields, becomes headers.
        forSignParams.put("signature", this.client.buildSignature(params));
        // buildHeaders also adds Connection to forSignParams before turning it into headers.
        Headers headers = this.client.buildHeaders(forSignParams);
        Request.Builder builder = new Request.Builder();
        builder.url(System.getProperty("sso.baseUrl", "https://thirdsso.kugou.com") + "/v1/login_by_verifycode");
        builder.headers(headers);
        builder.post(requestBody);
        Request request = builder.build();

        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseText = response.body().string();
                JSONObject responseJson = JsonParser.parseResponse(responseText);
                if (responseJson != null) {
                    this.callback.onSuccess(responseJson);
                    this.client.logRequest("", responseJson.toString());
                    // This check runs after onSuccess has already fired. If status is not an
                    // integer, or if data, userid or token is missing, the resulting JSONException
                    // makes onFail follow onSuccess for the same reply.
                    if ((Integer) responseJson.get("status") == 1) {
                        JSONObject dataJson = new JSONObject(responseJson.get("data").toString());
                        String userid = dataJson.getString("userid");
                        String token = dataJson.getString("token");
                        // This starts another thread and does not wait for it, so this task ends
                        // before the token login finishes.
                        this.client.loginByToken(userid, token, new IgnoringCallback(this));
                    }
                } else {
                    JSONObject fallbackJson = JsonParser.parseJson(responseText);
                    if (fallbackJson != null) {
                        this.callback.onSuccess(fallbackJson);
                    } else {
                        this.callback.onFail(responseText);
                    }
                }
            } else {
                response.close();
                this.callback.onFail(response.message().toString());
            }
        } catch (IOException | JSONException e) {
            // A parse error in the status-1 branch lands here as well, so the callback can get
            // onFail after onSuccess.
            this.callback.onFail(e.toString());
        }

    }
}
