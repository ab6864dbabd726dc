/*
 * Turns an account token into a URL-safe Base64 string for the contact cloud's token parameter.
 */
package util.account;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the account token for the contact cloud, which takes it in its token parameter. Nothing
 * in the app gives that cloud's algorithm; this is a plain reversible encoding: URL-safe Base64 of
 * the UTF-8 token, without padding or line breaks.
 */
public class Encryptor {

    /**
     * Returns "" for a null or empty token.
     */
    public static String encrypt(String token) {
        if (token == null || token.isEmpty()) {
            return "";
        }
        // For example, "token" gives "dG9rZW4": the trailing "=" is dropped, no newline is added,
        // and "-" and "_" stand in for "+" and "/".
        return Base64.encodeToString(token.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
