/*
 * Shared HTTP defaults: base URL from the iflyos.baseUrl system property, timeouts in seconds.
 */
package app.auth.http;

public class AuthConfig {

    public static String baseUrl = System.getProperty("iflyos.baseUrl", "https://home.iflyos.cn");
    public static int readTimeout = 5;
    public static int connectTimeout = 5;
}
