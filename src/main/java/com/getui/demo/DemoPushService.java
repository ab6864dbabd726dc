/*
 * Service started by the push SDK; it does no work of its own and exists only to be started.
 */
package com.getui.demo;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service that the app hands to PushManager.initialize. The push SDK starts it to keep
 * its connection alive; it offers no binding and asks to be restarted when the system stops it.
 */
public class DemoPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after killing it and call
        // onStartCommand again, possibly with a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means nothing can bind; the service is used only by starting it.
        return null;
    }
}
