// Stand-in for the Espressif ESP-Touch Wi-Fi set-up library (com.espressif.iot.esptouch): the
// result of one set-up run. Written from the app's calls; see app.esptouch.EspTouchTask.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {

    /**
     * @return whether a device answered the hand-over
     */
    boolean isSuc();

    /**
     * @return the MAC address the device answered with, as lower-case hex without separators
     */
    String getBssid();

    /**
     * @return whether the run was interrupted before a device answered
     */
    boolean isCancelled();

    /**
     * @return the device's IP address
     */
    InetAddress getInetAddress();
}
