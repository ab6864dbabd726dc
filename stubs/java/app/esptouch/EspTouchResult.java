// Stand-in for the Espressif ESP-Touch Wi-Fi set-up library: the app's copy of its result class.
// Holds what the device stand-in answered to the hand-over of app.esptouch.EspTouchTask.
package app.esptouch;

import com.espressif.iot.esptouch.IEsptouchResult;

import java.net.InetAddress;

public class EspTouchResult implements IEsptouchResult {

    private final boolean suc;
    private final String bssid;
    private final InetAddress inetAddress;
    private final boolean cancelled;

    public EspTouchResult(boolean suc, String bssid, InetAddress inetAddress, boolean cancelled) {
        this.suc = suc;
        this.bssid = bssid;
        this.inetAddress = inetAddress;
        this.cancelled = cancelled;
    }

    @Override
    public boolean isSuc() {
        return suc;
    }

    @Override
    public String getBssid() {
        return bssid;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public InetAddress getInetAddress() {
        return inetAddress;
    }

    @Override
    public String toString() {
        return "EspTouchResult{suc=" + suc + ", bssid='" + bssid + "', inetAddress=" + inetAddress
                + ", cancelled=" + cancelled + '}';
    }
}
