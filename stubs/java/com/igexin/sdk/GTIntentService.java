// Stand-in for the push SDK's GTIntentService (com.igexin.sdk), which no registry serves: the base of
// the app's receiver of push events. The stand-in PushManager hands it the client id.
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class GTIntentService extends Service {

    /**
     * The push client id of this install, once the push SDK has one.
     */
    public abstract void onReceiveClientId(Context context, String clientid);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
