/*
 * Drives the Bluetooth GATT side of smart network configuration for SmartConfigPresenterImpl. It
 * updates the presenter's connectState and status and reports outcomes through
 * onGattConnectionState. A connect starts service discovery, and discovery completing marks the
 * link connected. Drops during connecting, or with status 133, are retried after a delay until
 * retryLimit runs out. Each read and write callback advances the presenter's writeQueue so queued
 * GATT operations go one at a time.
 */
package app.ui.activity;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import rsd.ui.R;

/**
 * 智能配网Gatt服务信息回调处理
 */
class SmartConfigGattCallback extends BluetoothGattCallback {

    private static final String TAG = "XiaoFeiSmartConfig";

    final SmartConfigPresenterImpl controller;

    SmartConfigGattCallback(SmartConfigPresenterImpl controller) {
        this.controller = controller;
    }

    @Override
    public void onConnectionStateChange(
            BluetoothGatt gatt, int status, int newState) {
        // Logged at error level regardless of outcome so every state change appears in the log.
        Log.e(TAG, "onConnectionStateChange status = " + status + ", newState = "
                + newState + ", address = " + gatt.getDevice().getAddress());
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            //连接成功
            Log.e(TAG, controller.context.getString(R.string.device_connect_success_start_discover_services));
            // Moving status to STATUS_SENDWIFI here marks the link as ready to send Wi-Fi data
            // once services are found.
            controller.status = SmartConfigPresenterImpl.ConfigStatus.STATUS_SENDWIFI;
            // The status text is shown through view.postTask, since GATT callbacks arrive on a
            // Bluetooth thread rather than the UI thread.
            controller.view.postTask(() ->
                    controller.view.showStatus(controller.context.getString(R.string.device_connect_success_start_discover_services)));
            // A false return means discovery could not be started, so no onServicesDiscovered will
            // follow; failure is reported at once instead.
            boolean isOk = gatt.discoverServices();
            if (!isOk) {
                //连接不成功
                controller.connectState = SmartConfigPresenterImpl.ConnectState.CONNECT_FAILURE;
                controller.onGattConnectionState(false, true);
            } else {
                Log.e(TAG, "onConnectionStateChange isOk = true");
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            //连接断开
            if (controller.connectState == SmartConfigPresenterImpl.ConnectState.CONNECT_CONNECTING || status == 133) {
                // Example: with retryLimit 2 there are two more connect attempts, each 5000 ms
                // after a disconnect, and a third drop reports CONNECT_FAILURE.
                if (controller.retryLimit > 0) {
                    controller.retryLimit--;
                    controller.disconnectGatt();
                    // connectGatt runs on the presenter's handler after the old connection has
                    // been released by disconnectGatt.
                    controller.handler.postDelayed(controller::connectGatt, 5000);
                } else {
                    controller.connectState = SmartConfigPresenterImpl.ConnectState.CONNECT_FAILURE;
                    controller.onGattConnectionState(false, false);
                }
            } else if (controller.connectState == SmartConfigPresenterImpl.ConnectState.CONNECT_CONNECTED) {
                controller.connectState = SmartConfigPresenterImpl.ConnectState.CONNECT_DISCONNECT;
                controller.onGattConnectionState(false, true);
            }
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        // New services discovered
        Log.e(TAG, "onServicesDiscovered status = " + status);
        // Discovery success is the point where the presenter treats the device as fully connected.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            //连接成功
            controller.connectState = SmartConfigPresenterImpl.ConnectState.CONNECT_CONNECTED;
            controller.onGattConnectionState(true, false);
        } else {
            //连接不成功
            controller.connectState = SmartConfigPresenterImpl.ConnectState.CONNECT_FAILURE;
            controller.onGattConnectionState(false, true);
        }
    }

    @Override
    public void onCharacteristicRead(
            BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic,
            int status) {
        Log.e(TAG, "onCharacteristicRead status = " + status
                + ", address = " + gatt.getDevice().getAddress());
        // After a successful read the presenter writes its configData through the read
        // characteristic.
        if (status == BluetoothGatt.GATT_SUCCESS) {
            controller.handleCharacteristicWrite(characteristic, controller.configData);
        }
        // The queue advances even when status is not success, so a failed operation does not stall
        // the ones behind it.
        controller.writeQueue.next();
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt,
            BluetoothGattCharacteristic characteristic, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            controller.onCharacteristicWriteDone(characteristic);
        }
        // Only successful writes are reported to the presenter, but the queue moves on either way.
        controller.writeQueue.next();
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            controller.onDescriptorRead(descriptor);
        }
        controller.writeQueue.next();
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            controller.onDescriptorWrite(descriptor);
        }
        controller.writeQueue.next();
    }

}
