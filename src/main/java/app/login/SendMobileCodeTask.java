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

class SendMobileCodeTask extends Thread {
    final SsoClient client;
    final String mobile;
    final ResponseCallback2 callback;

    SendMobileCodeTask(SsoClient client, String mobile, ResponseCallback2 callback) {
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
        params.put("userid", "");
        params.put("token", "");
        params.put("mobile", this.mobile);
        params.put("clientver", "101");
        params.put("mid", SsoClient.getMid());
        params.put("signature", this.client.buildSignature(params));
        String json = (new p()).a(params);
        I okHttpClient = new I();
        Q requestBody = Q.a(F.b("application/json; charset=utf-8"), json);
        M.a_2 builder = new M.a_2();
        builder.b("https://thirdsso.kugou.com/v1/send_mobile_code");
        builder.a(this.client.buildHeaders(params));
        builder.a(requestBody);
        M request = builder.a();

        try {
            S response = okHttpClient.a(request).execute();
            if (response.q()) {
                String responseText = response.a().q();
                JSONObject responseJson = JsonParser.parseJson(responseText);
                if (responseJson != null) {
                    this.callback.onSuccess(responseJson);
                    this.client.logRequest("", responseJson.toString());
                } else {
                    JSONObject jsonObject = JsonParser.parseJson(responseText);
                    this.callback.onSuccess(jsonObject);
                }
            } else {
                this.callback.onFail(response.s().toString());
            }
        } catch (IOException e) {
            e.printStackTrace();
            this.callback.onFail(e.toString());
        }

    }
}
