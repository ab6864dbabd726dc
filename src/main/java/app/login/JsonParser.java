package app.login;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {
    public static JSONObject parseJson(String jsonStr) {
        try {
            return new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
            logException(e);
            return null;
        }
    }

    private static void logException(Exception e) {
        Log.e("kgmusicsdk_model", e.toString());
    }

    public static JSONObject parseResponse(String body) {
        try {
            return new JSONObject(body);
        } catch (JSONException e) {
            e.printStackTrace();
            logException(e);
            return null;
        }
    }

    public static JSONObject parseLoginResult(String body) {
        try {
            JSONObject jsonObject = new JSONObject(body);
            JSONObject responseObject = new JSONObject();
            int status = (Integer) jsonObject.get("status");
            responseObject.put("status", status);
            responseObject.put("error_code", jsonObject.get("error_code"));
            if (status != 1) {
                return null;
            } else {
                JSONObject dataObject = new JSONObject(jsonObject.get("data").toString());
                JSONObject dataObject1 = new JSONObject();
                dataObject1.put("is_vip", dataObject.get("is_vip"));
                dataObject1.put("vip_begin_time", dataObject.get("vip_begin_time"));
                dataObject1.put("vip_end_time", dataObject.get("vip_end_time"));
                responseObject.put("data", dataObject1);
                return responseObject;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logException(e);
            return null;
        }
    }
}
