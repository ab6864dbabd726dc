/*
 * Logs in with a user id and token on a worker thread. It signs the client fields together with
 * the token, posts them as JSON to the login-by-token endpoint and passes the parsed reply, or an
 * error text, to the callback. After any successful HTTP reply it also stores a reduced login
 * result in the client's lastResponse. VerifyCodeLoginTask starts this task after a
 * verification-code login reports status 1.
 */
package app.login;

import com.google.gson.Gson;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.listener.SsoResponseCallback;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

class TokenLoginTask extends Thread {
    final SsoClient client;
    final String userId;
    final String token;
    final SsoResponseCallback callback;

    TokenLoginTask(SsoClient client, String userId, String token, SsoResponseCallback callback) {
        this.client = client;
        this.userId = userId;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void run() {
        super.run();
        HashMap<String, String> params = new HashMap();
        params.put("appid", this.client.getAppId());
        params.put("uuid", SsoClient.getUuid());
        params.put("timestamp", SsoClient.getTimestamp());
        params.put("nonce", SsoClient.getNonce());
        params.put("clientver", "101");
        params.put("mid", SsoClient.getMid());
        params.put("userid", this.userId);
        params.put("token", this.token);
        // Signing after userid and token are in the map makes both part of the signature.
        params.put("signature", this.client.buildSignature(params));
        this.client.logRequest("", params.toString());
        // The body is serialized before buildHeaders adds Connection to params, so that entry is
        // sent only as a header.
        String json = (new Gson()).toJson(params);
        OkHttpClient httpClient = new OkHttpClient();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request.Builder builder = new Request.Builder();
        builder.url(System.getProperty("sso.baseUrl", "https://thirdsso.kugou.com") + "/v1/login_by_token");
        builder.headers(this.client.buildHeaders(params));
        builder.post(body);
        Request request = builder.build();

        try {
            Response response = httpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseText = response.body().string();
                JSONObject responseJson = JsonParser.parseResponse(responseText);
                if (responseJson != null) {
                    this.callback.onSuccess(responseJson);
                    this.client.logRequest("", responseJson.toString());
                } else {
                    JSONObject fallbackJson = JsonParser.parseJson(responseText);
                    if (fallbackJson != null) {
                        this.callback.onSuccess(fallbackJson);
                    } else {
                        this.callback.onFail(responseText);
                    }
                }

                // This runs for every reply with an HTTP success code. A status other than 1, or a
                // malformed body, sets lastResponse to null and overwrites any earlier result.
                // Because it runs after the callback, callback code that reads lastResponse still
                // sees the previous value.
                this.client.lastResponse = JsonParser.parseLoginResult(responseText);
            } else {
                response.close();
                this.callback.onFail(response.message().toString());
            }
        } catch (IOException e) {
            // Network failures reach the callback as the exception's text and leave lastResponse
            // unchanged.
            this.callback.onFail(e.toString());
        }

    }
}
