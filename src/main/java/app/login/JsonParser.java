/*
 * Turns response bodies into JSONObjects and returns null instead of throwing when a body is not
 * valid JSON, logging the error under a fixed tag. parseJson and parseResponse behave the same
 * way. parseLoginResult also cuts a login reply down to its status, its error code and the three
 * VIP fields of its data object.
 */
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
            // status must be a JSON integer. A missing key throws JSONException, and a value of
            // another type fails the cast with ClassCastException, which this catch does not
            // handle.
            int status = (Integer) jsonObject.get("status");
            responseObject.put("status", status);
            responseObject.put("error_code", jsonObject.get("error_code"));
            // Any status other than 1 yields null, the same value a malformed body gives.
            if (status != 1) {
                return null;
            } else {
                // data is parsed again from its string form. If data or any of the three VIP keys
                // is missing, JSONException is thrown and the method returns null.
                JSONObject dataObject = new JSONObject(jsonObject.get("data").toString());
                JSONObject vipObject = new JSONObject();
                vipObject.put("is_vip", dataObject.get("is_vip"));
                vipObject.put("vip_begin_time", dataObject.get("vip_begin_time"));
                vipObject.put("vip_end_time", dataObject.get("vip_end_time"));
                responseObject.put("data", vipObject);
                return responseObject;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            logException(e);
            return null;
        }
    }
}
