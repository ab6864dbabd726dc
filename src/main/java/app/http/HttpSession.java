/*
 * Clearing the session only removes LoginCache's saved login request; nothing else is touched
 * here.
 */
package app.http;

import android.content.Context;

import app.login.LoginCache;

/**
 * The persisted session of the device cloud: the saved login of LoginCache.
 */
public class HttpSession {

    /**
     * Forgets the saved login, so the next start does not log in again by itself.
     */
    public static void clear(Context context) {
        LoginCache.clearLoginRequest(context);
    }
}
