package app.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

/**
 * Scan lifecycle: start, each found device with rssi, stop.
 */
public interface DeviceConnectListener {
    void onStart();

    void onDeviceFound(Context context ,String uuid, String deviceName, int rssi,
                       int scanType, BluetoothDevice bluetoothDeviceData);

    void onStop();
}
