/*
 * Trust manager that reports each client or server check to the AuthHttpClient given at
 * construction, through its logError together with the auth type. getAcceptedIssuers returns a new
 * empty array on every call.
 */
package app.network;

import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * The trust manager of AuthHttpClient's https set-up ("trustAllCerts"): every client and server
 * chain is accepted and no issuer is named.
 */
public class AuthTrustManager implements X509TrustManager {
    private final AuthHttpClient client;

    public AuthTrustManager(AuthHttpClient client) {
        this.client = client;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) {
        client.logError("checkClientTrusted " + authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
        client.logError("checkServerTrusted " + authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
