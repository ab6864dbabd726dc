/*
 * Stand-in for the online API client of the IR code library. Its service is open only to an app
 * whose key the library's init accepted; the init stand-in (app.background.SignatureVerifier)
 * refuses every key, so this client is never available.
 */
package com.hzy.tvmao.model.legacy.api;

import java.io.IOException;

import app.background.SignatureVerifier;

public final class ApiClient {

    private static ApiClient instance;

    private ApiClient() {
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * @return true once the library's init has accepted an app key
     */
    public boolean isAvailable() throws IOException {
        return SignatureVerifier.isInitialized();
    }
}
