/*
 * Provisions a device's Wi-Fi and then registers it to the signed-in account, reporting each stage
 * to a SmartConfigView. sendWifiConfig picks one of two paths: with no Bluetooth device it runs a
 * WifiConfigThread that calls Neeze in a loop, and with a device it connects over GATT, reads the
 * Wi-Fi characteristics and writes WifiConfigData through the shared writeQueue. Meanwhile it
 * polls a device-info server every 5 s through PresenterHandler messages until the record says
 * "registered" or the 100 s timeout calls reportStatusError. A registered record stops that work
 * and starts a chain on the main thread: tryActivate, then activateWithServer, then bindDevice,
 * and checkAdminBinding when binding returns code "4000". UdpListener is a separate RxJava source
 * that reads JSON config datagrams from a UDP port.
 */
package app.ui.activity;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import com.broadcom.neeze.Neeze;
import com.brarevo.http.entity.BindDeviceRequest;
import com.brarevo.http.entity.DeviceAdminRequest;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.DatagramChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeoutException;

import app.device2.DeviceType2;
import app.secret.DeviceSecret;
import rsd.bluetooth.BleFormatter;
import rsd.bluetooth.BleUtils;
import rsd.bluetooth.BleUuids;
import rsd.ui.App;
import rsd.ui.R;
import rsd.xiaofei.entity.XiaoFeiSmartConfigInfo;

/**
 * GATT callbacks reach this object's fields through view.postTask. Network results are observed on
 * the Android main thread, so the fields are read and written from those callbacks.
 */
public class SmartConfigPresenterImpl implements SmartConfigPresenter {

    /**
     * Also used by the static WifiConfigData for its log lines.
     */
    private static final String TAG = "XiaoFeiSmartConfig";

    /**
     * Set again on each sendWifiConfig call and used mostly to look up status and error strings,
     * so no string lookup may run before the first attempt.
     */
    Context context;
    private BluetoothDevice device;
    /**
     * Built once per attempt and passed to handleCharacteristicWrite, which sends it over GATT.
     */
    WifiConfigData configData;

    SmartConfigView view;

    /**
     * Message codes for PresenterHandler: one triggers the next info poll, the other ends the
     * attempt as timed out.
     */
    private static final int MSG_REFRESH_INFO = 100;
    private static final int MSG_QUERY_INFO_TIMEOUT = 101;

    /**
     * Non-null only on the path with no Bluetooth device, while its loop should keep running.
     */
    private WifiConfigThread configThread;

    /**
     * Null whenever there is no open connection, because disconnectGatt clears it after closing.
     */
    private BluetoothGatt gatt;
    /**
     * Created once with this presenter and reused by every connectGatt call.
     */
    private BluetoothGattCallback gattCallback = new SmartConfigGattCallback(this);
    private boolean isConnected;

    /**
     * One queue for all GATT reads and writes. Items are added first and then sent by execute, so
     * batches from readDeviceName, readWifiSetupCharacteristics and writeConfig share its order.
     */
    final BleUtils.GattWriteQueue writeQueue = BleUtils.newQueue();


    /**
     * Replaced on each attempt and set to null by stopConfig, which also drops its pending poll
     * and timeout messages.
     */
    Handler handler;
    /**
     * 100 × 1000 ms = 100 s from the start of an attempt until reportStatusError runs.
     */
    static final int totalTimeout = 100 * 1000;
    /**
     * Compared directly with the server record's updateTime, so records last changed before this
     * attempt began are ignored.
     */
    long startTime;

    private Disposable wifiSubscription;
    Disposable infoSubscription;
    private Disposable activateSubscription;
    private Disposable bindSubscription;
    private Disposable adminSubscription;

    /**
     * Filled from the registered server record just before tryActivate reads it.
     */
    XiaoFeiSmartConfigInfo configInfo;
    int retryLimit = 3;

    /**
     * Reset by each sendWifiConfig, then set by whichever status branch first calls
     * onWifiHandedOver.
     */
    private boolean viewNotified;

    //状态阶段
    enum ConfigStatus {
        /**
         * Progress stage of the current attempt. reportStatusError uses it to pick the failure
         * message, and the registered and bound stages show none.
         */
        STATUS_IDLE,
        STATUS_SENDWIFI,
        STATUS_RECEIVEDWIFI,
        STATUS_CONNECTION,
        STATUS_ACTIVATING,
        STATUS_REGISTERED,
        STATUS_BINDED
    }

    /**
     * Set to STATUS_IDLE at the end of sendWifiConfig and moved forward by GATT writes, poll
     * results and binding.
     */
    ConfigStatus status;

    //SmartConfig状态
    ConnectState connectState;

    //是否曾经连上过GATT Server
    private boolean connectedOnce;

    /**
     * The view gets every status, failure and completion callback and runs the GATT tasks posted
     * by onGattConnectionState and handleCharacteristicWrite.
     */
    public SmartConfigPresenterImpl(SmartConfigView view) {
        this.view = view;
    }

    /**
     * Starts a new attempt and first tears down any earlier one: its thread, GATT link, info query
     * and handler messages. The ip int is turned into dotted text for the GATT path and passed raw
     * to WifiConfigThread.
     */
    @Override
    public void sendWifiConfig(Context context, String ssid, String password, int ip, int security, BluetoothDevice device) {
        this.context = context;
        this.device = device;

        // Hide is fixed at 0, and the account is the login name, which controls whether
        // writeConfig also writes the account and hide characteristics.
        configData = new WifiConfigData(security, ssid, password, ipToString(ip), 0, App.instance.getLoginName());

        // The old thread is only flagged. Its loop ends after the current Neeze.a call, while the
        // new thread may already be starting.
        if (configThread != null) {
            configThread.stopped = true;
            configThread = null;
        }

        // Any open link is closed before a new one opens, so gatt refers to only one connection.
        disconnectGatt();
        if (device == null) {
            Neeze.SetPacketInterval(20);
            configThread = new WifiConfigThread(ssid, password, ip);
            configThread.start();
        } else {
            connectGatt();
        }

        // The previous attempt's query, polling and timeout end here, so only this attempt's run.
        cancelInfoQuery();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // A fresh handler means a message left over from an earlier attempt cannot reach this one.
        handler = new PresenterHandler(this);
        startTime = System.currentTimeMillis();
        // Lets onWifiHandedOver fire once per attempt, whichever of the status branches arrives first.
        viewNotified = false;
        // The first poll goes out at once, and later polls are scheduled from its result.
        queryDeviceInfo();

        Message msg = Message.obtain();
        msg.what = MSG_QUERY_INFO_TIMEOUT;
        // One timeout for the whole attempt. Polls do not reset it, and only stopConfig removes
        // it.
        handler.sendMessageDelayed(msg, totalTimeout);

        // Set after the async query starts. The query's result always arrives later on the main
        // thread, so it cannot be overwritten here.
        status = ConfigStatus.STATUS_IDLE;
        view.onConfigStarted();
    }

    /**
     * Opens a link without auto-connect. On API 23 and above TRANSPORT_LE asks for a Bluetooth LE
     * link, and below that the plain overload is used.
     */
    final void connectGatt() {
        connectState = ConnectState.CONNECT_CONNECTING;
        if (Build.VERSION.SDK_INT >= 23) {
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, gattCallback);
        }
        // connectGatt can return null. That case is sent through the same disconnected path a real
        // link drop would take.
        if (gatt == null) {
            connectState = ConnectState.CONNECT_FAILURE;
            onGattConnectionState(false, true);
        }
    }

    /**
     * Disposes and clears the current info poll. A disposed subscription is left as it is.
     */
    private void cancelInfoQuery() {
        if (infoSubscription != null && !infoSubscription.isDisposed()) {
            infoSubscription.dispose();
            infoSubscription = null;
        }
    }

    /**
     * The serial is the last four characters of the Bluetooth name followed by the MAC in
     * lowercase with colons removed. For example, name "Box1A2B" and MAC "AA:BB:CC:DD:EE:FF" give
     * "1A2Baabbccddeeff". A name of four characters or fewer adds nothing.
     */
    private void queryDeviceInfo() {
        // The Neeze path has no Bluetooth device, so its name and MAC are empty there.
        String name = device == null ? "" : device.getName();
        String mac = device == null ? "" : device.getAddress();
        String sn = "";
        if (name.length() > 4) {
            sn = name.substring(name.length() - 4, name.length());
        }
        sn += mac.replace(":", "").toLowerCase();
        // The subscription is kept so cancelInfoQuery and stopConfig can drop an in-flight poll.
        infoSubscription = App.instance.getUpgradeApi().getDeviceInfo(sn)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A record only counts if it was updated after this attempt began and has a
                    // user code. Any other reply, and any error, polls again in 5 s until the
                    // timeout message from sendWifiConfig ends the attempt.
                    if (response.status == 0 && response.data != null
                    && response.data.updateTime > startTime
                    && !TextUtils.isEmpty(response.data.usrcode)) {
                        // Only "registered" ends polling. "connection" and "activating" keep
                        // polling, and any other value is treated like a failed reply.
                        if (TextUtils.equals(response.data.status, "registered")) {
                            Log.e(TAG, context.getString(R.string.ConfigStatusRegistered));
                            status = ConfigStatus.STATUS_REGISTERED;
                            view.showStatus(context.getString(R.string.ConfigStatusRegistered));
                            // Polling and the overall timeout are stopped before activating. Later
                            // steps must not rely on the handler, which stopConfig sets to null.
                            stopConfig();
                            if (!viewNotified) {
                                viewNotified = true;
                                view.onWifiHandedOver();
                            }
                            // Only sn, the auth URL, mac and ip come from the record. code and
                            // port are fixed values.
                            XiaoFeiSmartConfigInfo info = new XiaoFeiSmartConfigInfo();
                            info.sn = response.data.sn;
                            info.authURL = "https://auth.iflyos.cn/oauth/device?user_code=" + response.data.usrcode;
                            info.mac = response.data.wifimac;
                            info.code = "0000";
                            info.ip = response.data.ip;
                            info.port = "0";
                            configInfo = info;
                            // False means the sn is empty or maps to no DeviceType2. Activation
                            // then never starts, and polling is already stopped.
                            if (!tryActivate()) {
                                Log.e(TAG, context.getString(R.string.DeviceMatched));
                                view.onConfigFailed(context.getString(R.string.DeviceMatched));
                            }
                        } else if (TextUtils.equals(response.data.status, "connection")) {
                            Log.e(TAG, context.getString(R.string.ConfigStatusConnection));
                            status = ConfigStatus.STATUS_CONNECTION;
                            view.showStatus(context.getString(R.string.ConfigStatusConnection));
                            if (!viewNotified) {
                                viewNotified = true;
                                view.onWifiHandedOver();
                            }
                            Message msg = Message.obtain();
                            msg.what = MSG_REFRESH_INFO;
                            handler.sendMessageDelayed(msg, 5000);
                        } else if (TextUtils.equals(response.data.status, "activating")) {
                            Log.e(TAG, context.getString(R.string.ConfigStatusActivating));
                            status = ConfigStatus.STATUS_ACTIVATING;
                            view.showStatus(context.getString(R.string.ConfigStatusActivating));
                            if (!viewNotified) {
                                viewNotified = true;
                                view.onWifiHandedOver();
                            }
                            Message msg = Message.obtain();
                            msg.what = MSG_REFRESH_INFO;
                            handler.sendMessageDelayed(msg, 5000);
                        } else {
                            Log.e(TAG, "getDeviceInfo fail, retry.");
                            Message msg = Message.obtain();
                            msg.what = MSG_REFRESH_INFO;
                            handler.sendMessageDelayed(msg, 5000);
                        }
                    } else {
                        Log.e(TAG, "getDeviceInfo fail, retry.");
                        Message msg = Message.obtain();
                        msg.what = MSG_REFRESH_INFO;
                        handler.sendMessageDelayed(msg, 5000);
                    }
                }, throwable -> {
                    Log.e(TAG, "getDeviceInfo error = " + throwable.getLocalizedMessage() + ", retry.");
                    Message msg = Message.obtain();
                    msg.what = MSG_REFRESH_INFO;
                    handler.sendMessageDelayed(msg, 5000);
                });
    }

    /**
     * Runs when the overall timeout message arrives. Registered and bound attempts get no error
     * text here.
     */
    private void reportStatusError() {
        // Registered and bound show no error here, but every stage still ends in stopConfig.
        switch (status) {
            case STATUS_IDLE:
                Log.e(TAG, context.getString(R.string.UnknowError));
                view.onConfigFailed(context.getString(R.string.UnknowError));
                break;
            case STATUS_SENDWIFI:
                Log.e(TAG, context.getString(R.string.SendWifiError));
                view.onConfigFailed(context.getString(R.string.SendWifiError));
                break;
            case STATUS_RECEIVEDWIFI:
                Log.e(TAG, context.getString(R.string.ReceivedWifiError));
                view.onConfigFailed(context.getString(R.string.ReceivedWifiError));
                break;
            case STATUS_CONNECTION:
            case STATUS_ACTIVATING:
                Log.e(TAG, context.getString(R.string.ConnectionError));
                view.onConfigFailed(context.getString(R.string.ConnectionError));
                break;
            default:
                break;
        }
        stopConfig();
    }

    /**
     * Runs the state change through view.postTask. A connect starts the characteristic reads, and
     * any disconnect closes and clears gatt. hasError is not read.
     */
    void onGattConnectionState(final boolean connected, boolean hasError) {

        view.postTask(() -> {
            isConnected = connected;
            if (isConnected) {
                // Records that the link was up at least once this session. The flag is never
                // cleared, even by a new attempt.
                connectedOnce = true;
                readAllCharacteristics();
            } else {
                disconnectGatt();
            }
        });
    }

    /**
     * Only a callback for the hide characteristic starts the Wi-Fi write. Callbacks for other
     * characteristics are just logged.
     */
    final void handleCharacteristicWrite(BluetoothGattCharacteristic characteristic, final WifiConfigData info) {

        view.postTask(() -> {
            logCharacteristic(characteristic);

            UUID uuid = characteristic.getUuid();
            if (BleUuids.WIFI_INTRODUCER_CONFIG_NW_HIDE_UUID.equals(uuid)) {
                // writeConfig returns false only when the device lacks the account characteristic,
                // and that ends the whole attempt.
                if (info.writeConfig(gatt, writeQueue)) {
                    Log.e(TAG, context.getString(R.string.SendWifiDone));
                    status = ConfigStatus.STATUS_RECEIVEDWIFI;
                    view.showStatus(context.getString(R.string.SendWifiDone));
                } else {
                    Log.e(TAG, context.getString(R.string.SendWifiFailed));
                    view.onConfigFailed(context.getString(R.string.SendWifiFailed));
                    stopConfig();
                }
            }
        });
    }

    void onCharacteristicWriteDone(BluetoothGattCharacteristic characteristic) {

    }

    void onDescriptorRead(BluetoothGattDescriptor descriptor) {

    }

    void onDescriptorWrite(BluetoothGattDescriptor descriptor) {

    }

    //把int类型的IP转换成字符串
    public static String ipToString(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Logs one characteristic's value in a form chosen by its UUID. Unknown UUIDs log only the
     * UUID.
     */
    private void logCharacteristic(BluetoothGattCharacteristic characteristic) {
        UUID characteristicUUID = characteristic.getUuid();
        Log.d(TAG, "read callback uuid: " + characteristicUUID);
        if (BleUuids.MANUFACTURER_NAME_UUID.equals(characteristicUUID)) {
            Log.d(TAG, "MANUFACTURER_NAME_UUID");
            String value = characteristic.getStringValue(0);
            Log.d(TAG, value);
        } else if (BleUuids.MODEL_NUMBER_UUID.equals(characteristicUUID)) {
            Log.d(TAG, "MODEL_NUMBER_UUID");
            String value = characteristic.getStringValue(0);
            Log.d(TAG, value);
        } else if (BleUuids.SYSTEM_ID_UUID.equals(characteristicUUID)) {
            Log.d(TAG, "SYSTEM_ID_UUID");
            byte[] value = characteristic.getValue();
            if (value != null && value.length > 0) {
                // The 8-byte System ID is split into two parts. The low 40 bits are the system id
                // and the next 24 bits are the organisation id. For example, v =
                // 0x123456ABCDEF0123 logs "123456 ABCDEF0123".
                long v = BleUtils.bytesToLong(value, 8, 0);
                long systemId = v & 0xFFFFFFFFFFL;
                long organId = (v >>= 40) & 0xFFFFFFL;
                String systemIdValue = String.format("%010X", systemId);
                String organIdValue = String.format("%06X", organId);
                Log.d(TAG, organIdValue + " " + systemIdValue);
            }
        } else if (BleUuids.BATTERY_LEVEL_UUID.equals(characteristicUUID)) {
            Log.d(TAG, "BATTERY_LEVEL_UUID");
            // Battery level is one unsigned byte at offset 0, so it reads as 0 to 255.
            int value = characteristic.getIntValue(android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            Log.d(TAG, String.valueOf(value));
        } else if (BleUuids.WIFI_INTRODUCER_CONFIG_CHAR_NOTIFY_VALUE_UUID.equals(characteristicUUID)) {
            Log.d(TAG, "WiFiIntroducerConfigCharNotifyValueUUID");
            Log.d(TAG, "characteristic.getValue(): " + characteristic.getIntValue(android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        } else if (BleUuids.WIFI_INTRODUCER_CONFIG_NW_SECURITY_UUID.equals(characteristicUUID)) {
            Log.d(TAG, "WiFiIntroducerConfigNWSecurityUUID");
            Log.d(TAG, "characteristic.getValue(): " + characteristic.getIntValue(android.bluetooth.BluetoothGattCharacteristic.FORMAT_UINT8, 0));
        } else if (BleUuids.WIFI_INTRODUCER_CONFIG_NW_SSID_UUID.equals(characteristicUUID)) {
            Log.d(TAG, "WiFiIntroducerConfigNWSSIDUUID");
            Log.d(TAG, "characteristic.getValue(): " + characteristic.getStringValue(0));
        } else if (BleUuids.WIFI_INTRODUCER_CONFIG_NW_PASSPHRASE_UUID.equals(characteristicUUID)) {
            // Only the passphrase's UUID is logged, never its value.
            Log.d(TAG, "WiFiIntroducerConfigNWPassphraseUUID");
        } else if (BleUuids.WIFI_INTRODUCER_CONFIG_NW_IP_UUID.equals(characteristicUUID)) {
            Log.d(TAG, "WiFiIntroducerConfigNWIPUUID");
            Log.d(TAG, "characteristic.getValue(): " + characteristic.getStringValue(0));
        } else if (BleUuids.WIFI_INTRODUCER_CONFIG_NW_ACCOUNT_UUID.equals(characteristicUUID)) {
            Log.d(TAG, "WiFiIntroducerConfigNWAccountUUID");
            Log.d(TAG, "characteristic.getValue(): " + characteristic.getStringValue(0));
        } else if (BleUuids.WIFI_INTRODUCER_CONFIG_NW_HIDE_UUID.equals(characteristicUUID)) {
            Log.d(TAG, "WiFiIntroducerConfigNWHIDEUUID");
            Log.d(TAG, "characteristic.getValue(): " + characteristic.getStringValue(0));
        } else if (BleUuids.DEVICE_NAME_UUID.equals(characteristicUUID)) {
            Log.d(TAG, "DEVICE_NAME_UUID");
            Log.d(TAG, "characteristic.getValue(): " + characteristic.getStringValue(0));
        }
    }

    /**
     * The order matters: services are logged, then the device-name read is queued and sent, then
     * the six Wi-Fi reads are queued and sent.
     */
    private void readAllCharacteristics() {
        logServices();
        readDeviceName();
        readWifiSetupCharacteristics();
    }

    /**
     * Queues reads of all six Wi-Fi characteristics in a fixed order, with hide last, then sends
     * them in one execute.
     */
    private void readWifiSetupCharacteristics() {
        Log.d(TAG, "readWifiSetupNetCharacteristics");
        BluetoothGattCharacteristic c = BleUtils.findCharacteristic(gatt, BleUuids.WIFI_INTRODUCER_SERVICE_UUID, BleUuids.WIFI_INTRODUCER_CONFIG_NW_SECURITY_UUID);
        writeQueue.addRead(gatt, c);

        c = BleUtils.findCharacteristic(gatt, BleUuids.WIFI_INTRODUCER_SERVICE_UUID, BleUuids.WIFI_INTRODUCER_CONFIG_NW_SSID_UUID);
        writeQueue.addRead(gatt, c);

        c = BleUtils.findCharacteristic(gatt, BleUuids.WIFI_INTRODUCER_SERVICE_UUID, BleUuids.WIFI_INTRODUCER_CONFIG_NW_PASSPHRASE_UUID);
        writeQueue.addRead(gatt, c);

        c = BleUtils.findCharacteristic(gatt, BleUuids.WIFI_INTRODUCER_SERVICE_UUID, BleUuids.WIFI_INTRODUCER_CONFIG_NW_IP_UUID);
        writeQueue.addRead(gatt, c);

        c = BleUtils.findCharacteristic(gatt, BleUuids.WIFI_INTRODUCER_SERVICE_UUID, BleUuids.WIFI_INTRODUCER_CONFIG_NW_ACCOUNT_UUID);
        writeQueue.addRead(gatt, c);

        c = BleUtils.findCharacteristic(gatt, BleUuids.WIFI_INTRODUCER_SERVICE_UUID, BleUuids.WIFI_INTRODUCER_CONFIG_NW_HIDE_UUID);
        writeQueue.addRead(gatt, c);

        writeQueue.execute();
    }

    /**
     * Returns early if the link was closed between the connect callback and this posted task.
     */
    private void readDeviceName() {
        if (gatt == null) {
            return;
        }
        BluetoothGattCharacteristic c = BleUtils.findCharacteristic(gatt, BleUuids.DEVICE_NAME_SERVICE_UUID, BleUuids.DEVICE_NAME_UUID);
        writeQueue.addRead(gatt, c);
        writeQueue.execute();
    }

    /**
     * Logs the full discovered service tree: each service, its characteristics with permissions,
     * properties and cached value, and their descriptors.
     */
    private void logServices() {

        if (gatt == null) {
            return;
        }
        List<BluetoothGattService> list = gatt.getServices();
        Log.d(TAG, "list.size: " + list.size());
        for (BluetoothGattService service : list) {
            Log.d(TAG, "service uuid: " + service.getUuid().toString().trim().toUpperCase());
            Log.d(TAG, "includedServices size:" + service.getIncludedServices().size());
            List<BluetoothGattCharacteristic> cList = service.getCharacteristics();
            Log.d(TAG, "cList.size: " + cList.size());
            for (BluetoothGattCharacteristic c : cList) {
                Log.d(TAG, "characteristic uuid: " + c.getUuid().toString().trim().toUpperCase());
                int permission = c.getPermissions();
                Log.d(TAG, "permission: " + BleFormatter.permissionsToString(permission));
                int property = c.getProperties();
                Log.d(TAG, "property: " + BleFormatter.propertiesToString(property));
                byte[] data = c.getValue();
                if (data != null && data.length > 0) {
                    Log.d(TAG, "data.length:" + data.length);
                    Log.d(TAG, "characteristic.getValue():" + new String(data));
                } else {
                    Log.d(TAG, "characteristic.getValue() == null");
                }
                List<BluetoothGattDescriptor> dList = c.getDescriptors();
                Log.d(TAG, "dList.size: " + dList.size());
                for (BluetoothGattDescriptor d : dList) {
                    Log.d(TAG, "descriptor uuid: " + d.getUuid().toString().trim().toUpperCase());
                }
            }
        }
    }

    /**
     * Stops the broadcast thread, the GATT link, the Wi-Fi subscription, the info query and both
     * pending handler messages. Activation, bind and admin requests are cancelled in
     * cancelRequests, not here.
     */
    @Override
    public void stopConfig() {
        // Flags the Neeze loop to end after its current call. The thread is not joined.
        if (configThread != null) {
            configThread.stopped = true;
            configThread = null;
        }
        disconnectGatt();
        if (wifiSubscription != null && !wifiSubscription.isDisposed()) {
            wifiSubscription.dispose();
            wifiSubscription = null;
        }
        cancelInfoQuery();
        // The handler is cleared after its two message types are removed, so a later attempt in
        // sendWifiConfig builds a new one.
        if(handler!=null) {
            handler.removeMessages(MSG_REFRESH_INFO);
            handler.removeMessages(MSG_QUERY_INFO_TIMEOUT);
            handler = null;
        }
    }

    /**
     * Disconnects and closes in that order and then clears the field, so repeated calls do
     * nothing.
     */
    final void disconnectGatt() {
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
            gatt = null;
        }
    }

    /**
     * Null input gives null instead of a string.
     */
    public static String bytesToHex(@Nullable byte[] data) {
        if (data == null) {
            return null;
        }
        return bytesToHex(data, 0, data.length);
    }

    /**
     * Each byte is written as unpadded lowercase hex followed by a space. For example, {0x0A,
     * (byte) 0xFF} gives "a ff ".
     */
    public static String bytesToHex(@NonNull byte[] data, int offset, int len) {
        StringBuilder sb = new StringBuilder();
        int end = offset + len;
        for (int i = offset; i < end; i++) {
            String hex = Integer.toHexString(data[i] & 0xFF);
            sb.append(hex);
            sb.append(" ");
        }
        return sb.toString();
    }

    /**
     * An RxJava source that listens for JSON datagrams and emits those that parse to a config with
     * an sn starting with "RX". It errors after 60 s.
     */
    public static class UdpListener implements ObservableOnSubscribe<XiaoFeiSmartConfigInfo> {

        /**
         * The local port that listen binds to on all addresses.
         */
        int port = 1222;

        /**
         * Runs on the subscribing thread and blocks it until disposal or failure. Any exception,
         * including the timeout, reaches the subscriber through onError.
         */
        @Override
        public void subscribe(ObservableEmitter<XiaoFeiSmartConfigInfo> emitter) {
            Log.e("Listen", "in");
            try {
                listen(emitter);
            } catch (Exception e) {
                Log.e("Listen", "exit", e);
                emitter.onError(e);
            }
            Log.e("Listen", "exit");
        }

        private void listen(ObservableEmitter<XiaoFeiSmartConfigInfo> emitter) throws Exception {
            DatagramChannel datagramChannel = null;
            Selector selector = null;
            try {
                datagramChannel = DatagramChannel.open();
                datagramChannel.socket().setBroadcast(true);
                DatagramSocket socket = datagramChannel.socket();
                SocketAddress address = new InetSocketAddress(port);
                socket.bind(address);
                // A channel must be non-blocking before it can be registered with a Selector.
                datagramChannel.configureBlocking(false);
                selector = Selector.open();
                datagramChannel.register(selector, SelectionKey.OP_READ);

                // One buffer is reused for every packet. DatagramChannel.receive drops any bytes
                // of a datagram past its 1024-byte capacity.
                ByteBuffer receiveBuffer = ByteBuffer.allocate(1024);
                long beginTime = System.currentTimeMillis();

                // Disposal is checked on each pass, and select waits at most one second, so the
                // loop ends within about a second of disposal.
                while (true) {
                    if (emitter.isDisposed()) {
                        break;
                    }
                    int select = selector.select(1000);
                    Log.e("Listen", "select = " + select);
                    long currentTime = System.currentTimeMillis();
                    // The 60 s count starts when listening begins, not at the last packet, so
                    // steady traffic does not extend it.
                    if (Math.abs(currentTime - beginTime) > 60000) {
                        throw new TimeoutException("");
                    }

                    if (select > 0) {
                        Set<SelectionKey> selectionKeys = selector.selectedKeys();
                        Iterator<SelectionKey> keyIterator = selectionKeys.iterator();
                        SelectionKey key;
                        while (keyIterator.hasNext()) {
                            key = keyIterator.next();
                            // Selected keys stay in the set until removed, so each is removed
                            // before handling or the next select would return it again.
                            keyIterator.remove();
                            Log.e("Listen", "isValid:" + key.isValid() + ",isReadable:" + key.isReadable() + ",isWritable:" + key.isWritable() + ",isAcceptable:" + key.isAcceptable() + ",isConnectable:" + key.isConnectable());
                            if (key.isValid() && key.isReadable()) {
                                try {
                                    byte[] chars = readPacket(receiveBuffer, key);
                                    String dataStr = new String(chars);
                                    XiaoFeiSmartConfigInfo config = App.instance.getGson().fromJson(dataStr, XiaoFeiSmartConfigInfo.class);
                                    Log.e("Listen", "handleData:" + "dataStr=" + dataStr);
                                    // Datagrams that fail the sn check are dropped without notice.
                                    if (config != null && !TextUtils.isEmpty(config.sn) && config.sn.startsWith("RX")) {
                                        emitter.onNext(config);
                                    }
                                } catch (Exception e) {
                                    Log.e("Listen", "read", e);
                                }
                            }
                        }
                    }
                }
            } finally {
                // Both the channel and the selector are closed on every exit, and errors while
                // closing are ignored.
                if (datagramChannel != null) {
                    try {
                        datagramChannel.close();
                    } catch (Exception e1) {
                    }
                }
                if (selector != null) {
                    try {
                        selector.close();
                    } catch (Exception e3) {
                    }
                }
            }
        }

        /**
         * Receives one datagram into the buffer, flips it and copies out only the received bytes.
         */
        private byte[] readPacket(ByteBuffer receiveBuffer, SelectionKey key) throws IOException {
            DatagramChannel datagramChannel = (DatagramChannel) key.channel();
            // Emptied first, so each datagram is read on its own.
            ((Buffer) receiveBuffer).clear();
            datagramChannel.receive(receiveBuffer);
            byte[] array = receiveBuffer.array();
            Log.e("Listen", "" + bytesToHex(array));
            ((Buffer) receiveBuffer).flip();
            byte[] bytes = new byte[receiveBuffer.remaining()];
            receiveBuffer.get(bytes, 0, bytes.length);
            return bytes;
        }
    }

    /**
     * Calls Neeze.a with the SSID, password and IP again and again until stopped is set.
     */
    public static class WifiConfigThread extends Thread {
        /**
         * Volatile so a flag set on another thread is seen by the loop.
         */
        public volatile boolean stopped = false;
        //ssid & password
        private final String ssid;
        private final String password;
        public int ip;

        private WifiConfigThread(String ssid, String password, int ip) {
            this.ssid = ssid;
            this.password = password;
            this.ip = ip;
        }

        @Override
        public void run() {

            Log.e("ConfigThread", "in");
            try {
                // Waits 100 ms before the first call. An interrupt during the wait only logs and
                // the loop still starts.
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            while (!stopped) {
                Neeze.a(ssid, password, ip);
            }
            Log.e("ConfigThread", "exit");
            stopped = true;
        }
    }


    /**
     * Link state of the GATT path. connectGatt sets CONNECTING, and a null gatt sets FAILURE.
     */
    enum ConnectState {
        CONNECT_IDLE,
        CONNECT_CONNECTING,
        CONNECT_CONNECTED,
        CONNECT_FAILURE,
        CONNECT_DISCONNECT
    }

    /**
     * The values written to the device over GATT. Every field is sent as text bytes.
     */
    public static class WifiConfigData {
        public int security;
        public String ssid;
        public String password;
        public String ip;
        public int hide;
        public String account;

        public WifiConfigData(int security, String ssid, String password, String ip, int hide, String account) {
            this.security = security;
            this.ssid = ssid;
            this.password = password;
            this.ip = ip;
            this.hide = hide;
            this.account = account;
        }

        /**
         * Enables notifications on each characteristic and queues writes for security, SSID,
         * password and IP in that order. Account and hide are added only when the account is
         * non-empty. Returns false without calling execute if the account characteristic is
         * missing.
         */
        public boolean writeConfig(BluetoothGatt gatt, BleUtils.GattWriteQueue writeQueue) {

            //写入
            Log.e(TAG, "write security: " + String.valueOf(security));
            BluetoothGattCharacteristic c = BleUtils.findCharacteristic(gatt, BleUuids.WIFI_INTRODUCER_SERVICE_UUID, BleUuids.WIFI_INTRODUCER_CONFIG_NW_SECURITY_UUID);
            gatt.setCharacteristicNotification(c, true);
            // security is sent as decimal text, so 3 becomes the single byte for "3", not a binary
            // value.
            c.setValue(String.valueOf(security).getBytes());
            writeQueue.addWrite(gatt, c);

            Log.e(TAG, "write ssid: " + ssid);
            c = BleUtils.findCharacteristic(gatt, BleUuids.WIFI_INTRODUCER_SERVICE_UUID, BleUuids.WIFI_INTRODUCER_CONFIG_NW_SSID_UUID);
            gatt.setCharacteristicNotification(c, true);
            c.setValue(ssid.getBytes());
            writeQueue.addWrite(gatt, c);

            Log.e(TAG, "write password");
            c = BleUtils.findCharacteristic(gatt, BleUuids.WIFI_INTRODUCER_SERVICE_UUID, BleUuids.WIFI_INTRODUCER_CONFIG_NW_PASSPHRASE_UUID);
            gatt.setCharacteristicNotification(c, true);
            c.setValue(password.getBytes());
            writeQueue.addWrite(gatt, c);

            Log.e(TAG, "write ip: " + ip);
            c = BleUtils.findCharacteristic(gatt, BleUuids.WIFI_INTRODUCER_SERVICE_UUID, BleUuids.WIFI_INTRODUCER_CONFIG_NW_IP_UUID);
            gatt.setCharacteristicNotification(c, true);
            c.setValue(ip.getBytes());
            writeQueue.addWrite(gatt, c);

            Log.e(TAG, "write account: " + account);
            // An empty account sends what is queued and returns true. Account and hide are not
            // written.
            if (TextUtils.isEmpty(account)) {
                writeQueue.execute();
                return true;
            } else {
                c = BleUtils.findCharacteristic(gatt, BleUuids.WIFI_INTRODUCER_SERVICE_UUID, BleUuids.WIFI_INTRODUCER_CONFIG_NW_ACCOUNT_UUID);
                if (c == null) {
                    return false;
                }
                gatt.setCharacteristicNotification(c, true);
                c.setValue(account.getBytes());
                writeQueue.addWrite(gatt, c);

                Log.e(TAG, "write hide: " + hide);
                c = BleUtils.findCharacteristic(gatt, BleUuids.WIFI_INTRODUCER_SERVICE_UUID, BleUuids.WIFI_INTRODUCER_CONFIG_NW_HIDE_UUID);
                gatt.setCharacteristicNotification(c, true);
                c.setValue(String.valueOf(hide).getBytes());
                writeQueue.addWrite(gatt, c);

                writeQueue.execute();
                return true;
            }
        }
    }

    /**
     * Maps configInfo.sn to a UUID and then to a DeviceType2, and starts activation only when both
     * are found. The boolean tells the caller whether the request was sent, not whether it
     * succeeded.
     */
    public boolean tryActivate() {
        Log.e(TAG, "info = " + configInfo);
        if (configInfo == null || TextUtils.isEmpty(configInfo.sn)) {
            Log.e(TAG, "info == null || TextUtils.isEmpty(info.sn) || TextUtils.isEmpty(info.user_code)");
            return false;
        }
        String uuid = XiaoFeiSmartConfigInfo.getUUID(configInfo.sn);
        Log.e(TAG, "uuid = " + uuid);
        DeviceType2 deviceType = DeviceType2.fromUuid(uuid);
        Log.e(TAG, "uuida = " + deviceType);
        if (deviceType == null) {
            return false;
        }

        activateWithServer(uuid, deviceType, configInfo.mac);
        return true;
    }

    /**
     * Cancels the activate, bind and admin requests, which stopConfig leaves running.
     */
    @Override
    public void cancelRequests() {
        cancelActivateRequest();
        cancelBindRequest();
        cancelAdminRequest();
    }

    private void cancelActivateRequest() {
        if (activateSubscription != null && !activateSubscription.isDisposed()) {
            activateSubscription.dispose();
            activateSubscription = null;
        }
    }

    /**
     * Sends the UUID, the brand, model and device name from DeviceType2, the MAC or an empty
     * string, and a secret made from the UUID. The token comes from loginResponse, while
     * bindDevice and checkAdminBinding use getToken.
     */
    private void activateWithServer(String uuid, DeviceType2 device, String mac) {
        cancelActivateRequest();

        String token = App.instance.loginResponse.token;
        String tech_code = device.brand;
        String device_name = device.device;
        String trade_mark = device.model;

        String secretpw = DeviceSecret.generate(uuid);
        activateSubscription = App.instance.getDeviceApi()
                .activateDevice(uuid, token, tech_code, trade_mark, device_name, TextUtils.isEmpty(mac) ? "" : mac, secretpw)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // The id, feed id (turned to text) and access key from activation become the
                    // input to bindDevice.
                    if (response.isSuccess()) {
                        String id = response.result.id;
                        String feedId = String.valueOf(response.result.feed_id);
                        String accessKey = response.result.access_key;

                        bindDevice(uuid, id, feedId, accessKey);
                    } else {
                        // A server reply with no message falls back to the DeviceMatched string,
                        // and the same rule applies in bindDevice.
                        String message;
                        if (TextUtils.isEmpty(response.msg)) {
                            message = context.getString(R.string.DeviceMatched);
                        } else {
                            message = response.msg;
                        }
                        Log.e(TAG, message);
                        view.onConfigFailed(message);
                    }
                }, throwable -> {
                    Log.e(TAG, context.getString(R.string.DeviceMatched));
                    view.onConfigFailed(context.getString(R.string.DeviceMatched));
                });
    }

    private void cancelBindRequest() {
        if (bindSubscription != null && !bindSubscription.isDisposed()) {
            bindSubscription.dispose();
            bindSubscription = null;
        }
    }

    /**
     * Binds the activated device to the account with an empty alias. Success is the only path that
     * sets STATUS_BINDED and calls onConfigFinished with no message.
     */
    private void bindDevice(String uuid, String id, String feedId, String accessKey) {
        cancelBindRequest();

        String token = App.instance.getToken();
        String alias = "";
        BindDeviceRequest request = new BindDeviceRequest(feedId, token, id, accessKey, alias);
        bindSubscription = App.instance.getAccountApi().bindDevice(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        Log.e(TAG, context.getString(R.string.ConfigStatusBinded));
                        status = ConfigStatus.STATUS_BINDED;
                        view.showStatus(context.getString(R.string.ConfigStatusBinded));
                        view.onConfigFinished();
                    } else {
                        String message;
                        if (TextUtils.isEmpty(response.msg)) {
                            message = context.getString(R.string.DeviceMatched);
                        } else {
                            message = response.msg;
                        }

                        // Code "4000" defers the failure until checkAdminBinding shows who holds
                        // the device, and the bind failure is shown only if no binding is found.
                        if (TextUtils.equals(response.code, "4000")) {
                            final String finalMsg = message;
                            checkAdminBinding(uuid, () -> {
                                Log.e(TAG, finalMsg);
                                view.onConfigFailed(finalMsg);
                            });
                        } else {
                            Log.e(TAG, message);
                            view.onConfigFailed(message);
                        }
                    }
                }, throwable -> {
                    Log.e(TAG, context.getString(R.string.DeviceMatched));
                    view.onConfigFailed(context.getString(R.string.DeviceMatched));
                });
    }

    private void cancelAdminRequest() {
        if (adminSubscription != null && !adminSubscription.isDisposed()) {
            adminSubscription.dispose();
            adminSubscription = null;
        }
    }

    /**
     * The view gets onConfigFinished with a message when the device is already bound to the login
     * name, and onConfigFailed with the admin phone when another account holds it. In all other
     * cases, including an error, onNext runs.
     */
    private void checkAdminBinding(String uuid, Action onNext) {
        cancelAdminRequest();

        String token = App.instance.getToken();
        String sn = uuid;
        DeviceAdminRequest request = new DeviceAdminRequest(token, null, sn);
        adminSubscription = App.instance.getAccountApi().deviceAdmin(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    if (resp.isSuccess() && resp.isBind()) {
                        String name = App.instance.getLoginName();
                        if (TextUtils.equals(name, resp.adminphone)) {
                            String message = "您已绑定该音箱";
                            Log.e(TAG, message);
                            view.onConfigFinished(message);
                        } else {
                            String message = "音箱已被" + resp.adminphone + "绑定，\n请长按电话键进行解绑";
                            Log.e(TAG, message);
                            view.onConfigFailed(message);
                        }
                    } else {
                        onNext.run();
                    }
                }, throwable -> {
                    onNext.run();
                });
    }

    /**
     * Holds the presenter weakly, so delayed messages do not keep it alive. Messages that arrive
     * after it is collected are ignored.
     */
    static class PresenterHandler extends Handler {
        private final WeakReference<SmartConfigPresenterImpl> presenterRef;

        PresenterHandler(SmartConfigPresenterImpl presenter) {
            presenterRef = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            SmartConfigPresenterImpl presenter = presenterRef.get();
            switch (msg.what) {
                // Each poll message starts one new query, and that query's result schedules the
                // next message.
                case MSG_REFRESH_INFO:
                    if(presenter!=null) {
                        presenter.queryDeviceInfo();
                    }
                    break;
                case MSG_QUERY_INFO_TIMEOUT:
                    if (presenter != null) {
                        presenter.reportStatusError();
                    }
                    break;
            }
        }
    }

}
