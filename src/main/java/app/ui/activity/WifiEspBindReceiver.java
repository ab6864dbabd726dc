/*
 * Refreshes the bind screen's SSID field from the current Wi-Fi on every broadcast it receives,
 * ignoring the intent's contents.
 */
package app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WifiEspBindReceiver extends BroadcastReceiver {
    final RsdWifiEspBindActivity activity;

    WifiEspBindReceiver(RsdWifiEspBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.fillSsidFromWifi();
    }
}
