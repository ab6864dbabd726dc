/*
 * Process-wide contact service defaults; a system property can override the base URL.
 */
package contact;

public class ContactConfig {
    public static String baseUrl = System.getProperty("contact.baseUrl", "https://cop.smarthome.example");
    public static int readTimeout = 5;
    public static int connectTimeout = 5;

}
