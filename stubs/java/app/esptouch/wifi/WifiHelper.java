// Stand-in for the Espressif ESP-Touch Wi-Fi set-up library: the helper of its demo that tells the
// BSSID of the access point the phone is connected to, read from the platform's WifiManager.
package app.esptouch.wifi;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiHelper {

    private final Context context;

    public WifiHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return the BSSID of the connected access point, or null without a Wi-Fi connection
     */
    public String getBssid() {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null) {
            return null;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }
}
