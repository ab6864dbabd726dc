/*
 * Runs on its own thread to ask the SSO service to send a verification code to a mobile number. It
 * builds the request fields from the shared SsoClient singleton, signs them and posts them as a
 * JSON body. The same map, signature included, is also sent as HTTP headers. The parsed reply, or
 * an error text, goes to the callback on this worker thread.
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

class SendMobileCodeTask extends Thread {
    final SsoClient client;
    final String mobile;
    final SsoResponseCallback callback;

    SendMobileCodeTask(SsoClient client, String mobile, SsoResponseCallback callback) {
        this.client = client;
        this.mobile = mobile;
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
        // The empty userid and token are still entries in the signed set, so their empty values
        // are part of the concatenation.
        params.put("userid", "");
        params.put("token", "");
        params.put("mobile", this.mobile);
        params.put("clientver", "101");
        params.put("mid", SsoClient.getMid());
        // The signature has to be computed after every other field is in the map, because
        // buildSignature concatenates the values of all entries. Its own appid, uuid, timestamp
        // and nonce are overwritten by these entries, so the signed values match the sent ones.
        params.put("signature", this.client.buildSignature(params));
        String json = (new Gson()).toJson(params);
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        Request.Builder builder = new Request.Builder();
        builder.url(System.getProperty("sso.baseUrl", "https://thirdsso.kugou.com") + "/v1/send_mobile_code");
        // buildHeaders writes a Connection entry into params. It runs after the body has been
        // serialized, so that entry reaches only the headers.
        builder.headers(this.client.buildHeaders(params));
        builder.post(requestBody);
        Request request = builder.build();

        try {
            // execute() blocks this worker thread, so every callback below runs here, not on the
            // thread that called sendMobileCode.
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseText = response.body().string();
                JSONObject responseJson = JsonParser.parseJson(responseText);
                if (responseJson != null) {
                    this.callback.onSuccess(responseJson);
                    this.client.logRequest("", responseJson.toString());
                } else {
                    JSONObject jsonObject = JsonParser.parseJson(responseText);
                    if (jsonObject != null) {
                        this.callback.onSuccess(jsonObject);
                    } else {
                        this.callback.onFail(responseText);
                    }
                }
            } else {
                response.close();
                // The message comes from the status line, not the body, so it can still be read
                // after close().
                this.callback.onFail(response.message().toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            this.callback.onFail(e.toString());
        }

    }
}
