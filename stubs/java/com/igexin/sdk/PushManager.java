// Stand-in for the push SDK's PushManager (com.igexin.sdk), which no registry serves. No push cloud is
// reached: once initialized and given an intent service, it hands that service this install's client
// id (made at random once and kept in the app's preferences) on the main thread. The intent service
// class is created by reflection (its no-arg constructor) and called directly, not started through
// the system.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class PushManager {

    private static final String TAG = "PushManager";
    private static final String PREFS = "igexin_push";
    private static final String KEY_CLIENT_ID = "clientid";

    private static final PushManager INSTANCE = new PushManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private Class<? extends GTIntentService> intentServiceClass;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the app's push service and, when an intent service is already registered, hands it the
     * client id.
     */
    public void initialize(Context context, Class<?> pushService) {
        boolean first = this.context == null;
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (pushService != null) {
            try {
                this.context.startService(new Intent(this.context, pushService));
            } catch (IllegalStateException | SecurityException e) {
                Log.e(TAG, "push service not started", e);
            }
        }
        if (first && intentServiceClass != null) {
            deliverClientId();
        }
    }

    /**
     * The class that receives the push events; once initialized, it gets the client id.
     */
    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
        this.intentServiceClass = intentService;
        if (this.context != null && intentService != null) {
            deliverClientId();
        }
    }

    /**
     * This install's client id: made at random the first time, then kept in the preferences.
     */
    private static String clientId(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String clientId = prefs.getString(KEY_CLIENT_ID, null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, clientId).apply();
        }
        return clientId;
    }

    private void deliverClientId() {
        final Context ctx = context;
        final Class<? extends GTIntentService> target = intentServiceClass;
        final String clientId = clientId(ctx);
        mainHandler.post(() -> {
            GTIntentService service;
            try {
                service = target.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "cannot create " + target.getName(), e);
                return;
            }
            service.onReceiveClientId(ctx, clientId);
        });
    }
}
