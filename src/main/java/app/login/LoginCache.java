/*
 * Stores a LoginRequest as Gson JSON under a single key of a private SharedPreferences file, so
 * each save replaces the one before. Loading turns an absent, empty or unparsable entry into null,
 * and both writes go through apply.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.brarevo.http.entity.LoginRequest;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * The one saved login: the last accepted /m/login request, kept as JSON in SharedPreferences. The
 * start screen logs in again with it; a rejected login and logout clear it.
 */
public class LoginCache {

    private static final String PREFS_NAME = "login_cache";
    private static final String KEY_LOGIN_REQUEST = "loginRequest";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing is saved or the saved text cannot be read.
     */
    public static LoginRequest loadLoginRequest(Context context) {
        String json = prefs(context).getString(KEY_LOGIN_REQUEST, null);
        // isEmpty covers both a missing key, which yields the null default, and a stored empty
        // string.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, LoginRequest.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static void saveLoginRequest(Context context, LoginRequest request) {
        // apply updates the in-memory preferences at once and writes to disk later, so a load
        // straight after this call already sees the new request.
        prefs(context).edit().putString(KEY_LOGIN_REQUEST, new Gson().toJson(request)).apply();
    }

    public static void clearLoginRequest(Context context) {
        prefs(context).edit().remove(KEY_LOGIN_REQUEST).apply();
    }
}
