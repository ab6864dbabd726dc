// Stand-in for the Espressif ESP-Touch Wi-Fi set-up library (com.espressif.iot.esptouch): told of
// each device that answers while a set-up run is going on.
package com.espressif.iot.esptouch;

public interface IEsptouchListener {

    void onEsptouchResultAdded(IEsptouchResult result);
}
