/*
 * Stand-in for the init of the IR code library (the first commit calls it as
 * SignatureVerifier.verify(context, appKey) and as c_2.a(context, appKey)). The real init checks
 * the app key with the library's maker; that check is not part of this stand-in, so every init is
 * refused: verify returns false and the library stays uninitialised. No key is made or accepted.
 */
package app.background;

import android.content.Context;

public final class SignatureVerifier {

    private static boolean initialized;

    private SignatureVerifier() {
    }

    /**
     * @return whether the library accepted the app key: always false here
     */
    public static boolean verify(Context context, String appKey) {
        initialized = false;
        return initialized;
    }

    /**
     * Whether an init has been accepted; stays false with this stand-in.
     */
    public static boolean isInitialized() {
        return initialized;
    }
}
