package app.login;

import b.d.a.p;

import f.F;
import f.I;
import f.M;
import f.Q;
import f.S;

import app.listener.ResponseCallback2;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONObject;

class TokenLoginTask extends Thread {
    final SsoClient client;
    final String userId;
    final String token;
    final ResponseCallback2 callback;

    TokenLoginTask(SsoClient client, String userId, String token, ResponseCallback2 callback) {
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
        params.put("signature", this.client.buildSignature(params));
        this.client.logRequest("", params.toString());
        String json = (new p()).a(params);
        I httpClient = new I();
        Q body = Q.a(F.b("application/json; charset=utf-8"), json);
        M.a_2 builder = new M.a_2();
        builder.b("https://thirdsso.kugou.com/v1/login_by_token");
        builder.a(this.client.buildHeaders(params));
        builder.a(body);
        M request = builder.a();

        try {
            S response = httpClient.a(request).execute();
            if (response.q()) {
                String responseText = response.a().q();
                JSONObject responseJson = JsonParser.parseResponse(responseText);
                if (responseJson != null) {
                    this.callback.onSuccess(responseJson);
                    this.client.logRequest("", responseJson.toString());
                } else {
                    JSONObject json2 = JsonParser.parseJson(responseText);
                    this.callback.onSuccess(json2);
                }

                this.client.lastResponse = JsonParser.parseLoginResult(responseText);
            } else {
                this.callback.onFail(response.s().toString());
            }
        } catch (IOException e) {
            this.callback.onFail(e.toString());
        }

    }
}
