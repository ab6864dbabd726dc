/*
 * Push SDK intent service that overrides only onReceiveClientId. Other events keep
 * GTIntentService's own handling.
 */
package com.getui.demo;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;

import rsd.ui.App;

/**
 * Receives the push SDK's events. The client id goes to App, which binds it to the logged-in
 * account (POST /m/bind), so that the cloud can push to this phone.
 */
public class DemoIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        Log.e("DemoIntentService", "onReceiveClientId");
        // Each client id that arrives is forwarded unchanged, so a new id replaces the one App
        // had.
        App.instance.updateClientId(clientid);
    }
}
