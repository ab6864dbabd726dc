/*
 * Process-wide defaults for the Brivovik client, plus a builder for the bearer Authorization
 * header value.
 */
package brivovik;

import android.text.TextUtils;

public class BrivovikConfig {

    public static String baseUrl = System.getProperty("brivovik.baseUrl", "https://iot.vendor.example");
    public static int readTimeout = 5;
    public static int connectTimeout = 5;


    /**
     * Returns null for a null or empty token, so no bare "Bearer " prefix is ever produced.
     */
    public static String authorizationHeader(String accessToken) {
        if (TextUtils.isEmpty(accessToken)){
            return null;
        }
        return "Bearer "+accessToken;
    }

}
