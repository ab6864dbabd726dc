package app.login;

import b.d.a.p;

import f.C;
import f.F;
import f.I;
import f.M;
import f.Q;
import f.S;

import app.listener.ResponseCallback2;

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
    final ResponseCallback2 callback;

    VerifyCodeLoginTask(SsoClient client, String mobile, String code, String supportMulti, String userId, ResponseCallback2 callback) {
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
        String json = (new p()).a(params);
        I okHttpClient = new I();
        Q requestBody = Q.a(F.b("application/json; charset=utf-8"), json);
        HashMap<String, String> forSignParams = this.client.buildBaseParams();
        forSignParams.put("signature", this.client.buildSignature(params));
        C headers = this.client.buildHeaders(forSignParams);
        M.a_2 builder = new M.a_2();
        builder.b("https://thirdsso.kugou.com/v1/login_by_verifycode");
        builder.a(headers);
        builder.a(requestBody);
        M request = builder.a();

        try {
            S response = okHttpClient.a(request).execute();
            if (response.q()) {
                String responseText = response.a().q();
                JSONObject responseJson = JsonParser.parseResponse(responseText);
                if (responseJson != null) {
                    this.callback.onSuccess(responseJson);
                    this.client.logRequest("", responseJson.toString());
                    if ((Integer) responseJson.get("status") == 1) {
                        JSONObject jsonObject1 = new JSONObject(responseJson.get("data").toString());
                        String userid = jsonObject1.getString("userid");
                        String token = jsonObject1.getString("token");
                        this.client.loginByToken(userid, token, new ForwardingCallback(this));
                    }
                } else {
                    JSONObject json2 = JsonParser.parseJson(responseText);
                    this.callback.onSuccess(json2);
                }
            } else {
                this.callback.onFail(response.s().toString());
            }
        } catch (IOException | JSONException e) {
            this.callback.onFail(e.toString());
        }

    }
}
