/*
 * Simulates one speaker that the app's set-up flow talks to, through Robolectric's Bluetooth
 * shadows and a loopback UDP socket. The constructor derives every identity from sn and builds the
 * two GATT services. switchOn must come before the app scans or sends the hand-over, since it adds
 * the scan result and points neeze.host and neeze.port at its socket. Both paths end in join: the
 * Bluetooth one when the IP characteristic is written, the UDP one on the first hand-over packet
 * while no SSID has arrived. join schedules three reports on the main looper, and they arrive only
 * as the test runs it.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.UUID;

import rsd.bluetooth.BleUuids;
import standin.StandIns;

/**
 * Stand-in for a smart speaker in Wi-Fi set-up mode near the phone (a device: it runs inside the
 * sandbox, through Robolectric's Bluetooth shadows). Over Bluetooth LE it advertises the Wi-Fi
 * set-up service and serves it: the Device Name and each set-up characteristic (security, SSID,
 * passphrase, IP, account, hide) can be read and written as text, and every answer reaches the
 * phone after the call that asked for it, as a real link's callbacks do (here on the main thread,
 * which the app's callback hands its work to anyway). It also takes the Neeze hand-over
 * (UDP on this machine; it points the settings neeze.host and neeze.port at itself). Once it has a
 * Wi-Fi name and password it joins the network if they are those of the access point near it, and
 * reports to the device-info registry of the upgrade-server stand-in (connection, activating,
 * registered) under the id the phone knows it by: the last four characters of its Bluetooth name
 * and its Bluetooth address, or none when the phone never saw it over Bluetooth.
 */
public class SpeakerDevice {

    /**
     * Identity fields, all fixed by the constructor from sn.
     */
    public final String sn;
    public final String name;
    public final String address;
    public final String wifiMac;
    public final BluetoothDevice device;

    /**
     * The only network the speaker will join; the SSID and password it is handed must equal these
     * exactly.
     */
    private final String accessPoint;
    private final String accessPointPassword;
    /**
     * Every answer to the phone and every hand-over goes through this main-looper handler, so
     * nothing reaches the app until the test runs the looper, as Host.step does.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Holds only the read-only Device Name characteristic.
     */
    private final BluetoothGattService gap = new BluetoothGattService(BleUuids.DEVICE_NAME_SERVICE_UUID,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    /**
     * Holds the six set-up characteristics, each readable and writable and starting with an empty
     * value.
     */
    private final BluetoothGattService wifiSetup = new BluetoothGattService(BleUuids.WIFI_INTRODUCER_SERVICE_UUID,
            BluetoothGattService.SERVICE_TYPE_PRIMARY);
    /**
     * Null until switchOn. join closes it, which also ends the listener thread.
     */
    private DatagramSocket neeze;
    /**
     * Set once join accepts the credentials. Later writes and hand-overs still change the fields
     * but schedule no new reports.
     */
    private boolean joining;

    /** What the phone handed over, as the speaker received it (null until then). */
    public volatile String security;
    /**
     * ssid also gates the UDP path: a hand-over is taken only while it is still null.
     */
    public volatile String ssid;
    public volatile String password;
    public volatile String phoneIp;
    public volatile String account;
    public volatile String hide;

    /** A speaker with serial sn (e.g. "RX" and digits) near the access point ssid with that password. */
    public SpeakerDevice(String sn, String accessPoint, String accessPointPassword) {
        this.sn = sn;
        this.accessPoint = accessPoint;
        this.accessPointPassword = accessPointPassword;
        // The low 24 bits of the hash, never negative. h = 0x12AB34 gives an address ending
        // 12:AB:34 and a wifiMac ending 12ab34.
        int h = sn.hashCode() & 0xffffff;
        // A fixed prefix plus the last four characters of sn in upper case, or all of sn when it
        // is shorter: sn rx12ab gives a name ending 12AB.
        this.name = "XIAOFEI-" + sn.substring(Math.max(0, sn.length() - 4)).toUpperCase(Locale.ROOT);
        this.address = String.format("5C:C5:63:%02X:%02X:%02X", h >> 16, (h >> 8) & 0xff, h & 0xff);
        this.wifiMac = String.format("5cc564%06x", h);
        // A shadow device with this address; the name set on it is the one a scan shows.
        device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        gap.addCharacteristic(characteristic(BleUuids.DEVICE_NAME_UUID, name, BluetoothGattCharacteristic.PROPERTY_READ));
        for (UUID uuid : new UUID[]{BleUuids.WIFI_INTRODUCER_CONFIG_NW_SECURITY_UUID, BleUuids.WIFI_INTRODUCER_CONFIG_NW_SSID_UUID,
                BleUuids.WIFI_INTRODUCER_CONFIG_NW_PASSPHRASE_UUID, BleUuids.WIFI_INTRODUCER_CONFIG_NW_IP_UUID,
                BleUuids.WIFI_INTRODUCER_CONFIG_NW_ACCOUNT_UUID, BleUuids.WIFI_INTRODUCER_CONFIG_NW_HIDE_UUID}) {
            wifiSetup.addCharacteristic(characteristic(uuid, "",
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE));
        }
        // Any connectGatt to this device arrives in connected below, in place of a real link.
        shadowOf(device).setGattConnectionInterceptor(this::connected);
    }

    /** The uuid under which the device cloud knows this speaker once it is activated. */
    public String uuid() {
        return "ATARWBA3" + sn;
    }

    /** Switched on in set-up mode: advertises over Bluetooth LE and waits for the Neeze hand-over. */
    public SpeakerDevice switchOn() throws Exception {
        // Puts one scan result into the LE scanner's shadow, with this device, the advertisement
        // below, a signal of -50 and the current time, so that an app scan lists it.
        shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner())
                .addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), -50,
                        SystemClock.elapsedRealtimeNanos()));
        // Port 0 lets the system choose a free port on the loopback address; the properties then
        // tell the app where to send.
        neeze = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        System.setProperty("neeze.host", "127.0.0.1");
        System.setProperty("neeze.port", String.valueOf(neeze.getLocalPort()));
        Thread listener = new Thread(this::listenNeeze, "speaker " + sn);
        // A daemon thread, so a listener still blocked in receive does not keep the JVM from
        // exiting.
        listener.setDaemon(true);
        listener.start();
        return this;
    }

    /** Switches the phone's Bluetooth as its settings do, with the broadcast that tells apps. */
    public static void phoneBluetooth(boolean on) {
        // Flips the adapter's state, then sends the state broadcast with STATE_ON or STATE_OFF as
        // its extra.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, String value, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        // Values are stored as UTF-8 bytes, and written decodes them the same way.
        c.setValue(value.getBytes(StandardCharsets.UTF_8));
        return c;
    }

    /** Flags, the complete list of 128-bit service UUIDs (the Wi-Fi set-up service), the complete name. */
    private byte[] advertisement() {
        // Each structure is a length byte that counts the type byte and the data, then the type,
        // then the data.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{2, 0x01, 0x06}, 0, 3);
        // BLE sends a 128-bit UUID least significant byte first. Writing the low half and then the
        // high half, each little-endian, reverses all 16 bytes.
        ByteBuffer uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
        uuid.putLong(BleUuids.WIFI_INTRODUCER_SERVICE_UUID.getLeastSignificantBits());
        uuid.putLong(BleUuids.WIFI_INTRODUCER_SERVICE_UUID.getMostSignificantBits());
        // 17 is 1 type byte plus 16 UUID bytes, and 0x07 marks a complete list of 128-bit UUIDs.
        out.write(17);
        out.write(0x07);
        out.write(uuid.array(), 0, 16);
        byte[] n = name.getBytes(StandardCharsets.UTF_8);
        // The length is the name's UTF-8 byte count plus the type byte; 0x09 marks the complete
        // local name.
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        return out.toByteArray();
    }

    /** A phone opened a GATT link: the speaker serves its services on it and accepts the link. */
    private void connected(BluetoothGatt gatt) {
        // Registers both services on this link so that service discovery finds them, and wraps the
        // phone's callback so the speaker sees every exchange first. connect is posted so the
        // connection is reported only after connectGatt returns.
        ShadowBluetoothGatt link = shadowOf(gatt);
        link.addDiscoverableService(gap);
        link.addDiscoverableService(wifiSetup);
        link.setGattCallback(new Link(link.getGattCallback()));
        main.post(gatt::connect);
    }

    /** The speaker's end of one link: takes each write and answers the phone's callback later. */
    private class Link extends BluetoothGattCallback {
        final BluetoothGattCallback phone;

        Link(BluetoothGattCallback phone) {
            this.phone = phone;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Each override re-posts to the main looper, so the phone hears an answer only after
            // its own call has returned, never inside it.
            main.post(() -> phone.onConnectionStateChange(gatt, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            main.post(() -> phone.onServicesDiscovered(gatt, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic c, byte[] value, int status) {
            main.post(() -> phone.onCharacteristicRead(gatt, c, value, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic c, int status) {
            // The value is recorded before the success is posted, so by the time the app sees its
            // IP write succeed, join has already run.
            written(c.getUuid(), new String(c.getValue(), StandardCharsets.UTF_8));
            main.post(() -> phone.onCharacteristicWrite(gatt, c, status));
        }
    }

    private void written(UUID uuid, String value) {
        // Each write replaces its field, and writes to any other UUID are ignored.
        if (uuid.equals(BleUuids.WIFI_INTRODUCER_CONFIG_NW_SECURITY_UUID)) {
            security = value;
        } else if (uuid.equals(BleUuids.WIFI_INTRODUCER_CONFIG_NW_SSID_UUID)) {
            ssid = value;
        } else if (uuid.equals(BleUuids.WIFI_INTRODUCER_CONFIG_NW_PASSPHRASE_UUID)) {
            password = value;
        } else if (uuid.equals(BleUuids.WIFI_INTRODUCER_CONFIG_NW_ACCOUNT_UUID)) {
            account = value;
        } else if (uuid.equals(BleUuids.WIFI_INTRODUCER_CONFIG_NW_HIDE_UUID)) {
            hide = value;
        } else if (uuid.equals(BleUuids.WIFI_INTRODUCER_CONFIG_NW_IP_UUID)) {
            // The IP is the last value that the phone always writes: the speaker then has enough.
            phoneIp = value;
            // selid is the name's last four characters followed by the address without colons, in
            // lower case. A name ending 12AB with an address ending 12:AB:34 gives 12AB followed
            // by twelve hex digits that end in 12ab34.
            join(name.substring(name.length() - 4) + address.replace(":", "").toLowerCase(Locale.ROOT));
        }
    }

    private void listenNeeze() {
        // One buffer serves every packet; each packet is turned into a String, by its own length,
        // before the next receive overwrites the buffer.
        byte[] buffer = new byte[2048];
        try {
            while (true) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                // Blocks until a packet comes. Once join closes the socket this throws, and the
                // loop ends.
                neeze.receive(packet);
                JSONObject json = new JSONObject(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8));
                // Packets whose type is not neeze are ignored.
                if (json.optString("type").equals("neeze")) {
                    // Handled on the main looper, like the Bluetooth writes, so the fields and
                    // join are touched from one thread and in order with those writes.
                    main.post(() -> {
                        if (ssid == null) {
                            // optString turns missing keys into empty strings, which then fail the
                            // credential check in join. The empty selid means the reports carry no
                            // Bluetooth id.
                            ssid = json.optString("ssid");
                            password = json.optString("password");
                            phoneIp = json.optString("ip");
                            join("");
                        }
                    });
                }
            }
        } catch (Exception e) {
            // closed once the speaker has joined a network
        }
    }

    /** Joins the access point when the Wi-Fi details fit it, then registers step by step. */
    private void join(String selid) {
        // Mismatched credentials return without setting joining, so a later corrected write or
        // hand-over can still join.
        if (joining || !accessPoint.equals(ssid) || !accessPointPassword.equals(password)) {
            return;
        }
        joining = true;
        // Null when switchOn never ran; closing it stops any further hand-overs.
        if (neeze != null) {
            neeze.close();
        }
        String ip = "192.168.1." + (100 + (sn.hashCode() & 0x7f));
        // The reports come due 1, 4 and 7 s of looper time later, so a test must pump long enough.
        // At Host's 20 ms per step, the last one needs at least 350 steps.
        main.postDelayed(() -> StandIns.upgradeServer.report(selid, sn, "connection", wifiMac, ip), 1000);
        main.postDelayed(() -> StandIns.upgradeServer.report(selid, sn, "activating", wifiMac, ip), 4000);
        main.postDelayed(() -> StandIns.upgradeServer.report(selid, sn, "registered", wifiMac, ip), 7000);
    }
}
