/*
 * Static client defaults; the upgrade.baseUrl system property overrides baseUrl; timeouts are in
 * seconds.
 */
package app.network;

public class ServerConfig {
    public static String baseUrl = System.getProperty("upgrade.baseUrl", "http://upgrade.example:8080");
    public static int readTimeout = 5;
    public static int connectTimeout = 5;
}
