/*
 * This interface is only the presenter side of the set-up; SmartConfigView is the screen side.
 * sendWifiConfig also takes the target BluetoothDevice and the Context.
 */
package app.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * Wi-Fi set-up of a new speaker: sendWifiConfig hands the Wi-Fi settings over, stopConfig ends
 * the hand-over and the polling, cancelRequests drops the activation, bind and admin requests.
 */
public interface SmartConfigPresenter {
    void cancelRequests();

    void sendWifiConfig(Context context, String ssid, String password, int ip,
                     int security, BluetoothDevice device);

    void stopConfig();
}
