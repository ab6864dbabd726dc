package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.Random;

/**
 * Stand-in for the Wi-Fi socket (uuid prefix ATARW1A2), a device on this machine over UDP:
 * - it answers the Wi-Fi set-up hand-over of the ESP-Touch stand-in (stubs/java app.esptouch, its
 *   settings esptouch.host and esptouch.port point here) with its IP and MAC, and keeps the network;
 * - on UDP port 38899 (the port the app's code names) it answers the frames of the app's
 *   WifiPacket, BB 44 | length | 0x81 | command | text | XOR | 44 BB, with frames whose fourth byte
 *   is 0x01: command 1 "RSDWIFI:uuid[:mac]" gets its factory information
 *   "feedId:uuid:mac:brand:device:model:serial:ip:port:gatewayMac" (feedId empty until it has its
 *   credentials), command 2 "feedid:accesskey:userId" its credentials, answered "success" once the
 *   device cloud accepts them (it then comes on line there, DeviceCloud.connectDevice).
 * Port 38899 is taken on the first free loopback address 127.0.38.x (else 127.0.0.1), so that
 * several runs on this machine each have their own socket. Switched off, it answers nothing.
 */
public class WifiSocket {

    public static final int PORT = 38899;
    public static final String PREFIX = "ATARW1A2";

    private final DeviceCloud cloud;
    private final Random random = new SecureRandom();
    private DatagramSocket setUp;
    private DatagramSocket udp;

    public volatile boolean on = true;
    public volatile String uuid;
    public volatile String mac;
    /** Its credentials from the app, 0 and null until then. */
    public volatile long feedId;
    public volatile String accessKey;
    /** The network handed over by the Wi-Fi set-up, and its access point's MAC. */
    public volatile String ssid;
    public volatile String password;
    public volatile String gatewayMac = "";

    WifiSocket(DeviceCloud cloud) {
        this.cloud = cloud;
        unbox();
    }

    /** A new socket out of its box in place of the old one: a new uuid and MAC, nothing set up. */
    public synchronized String unbox() {
        mac = String.format("18fe34%06x", random.nextInt(0x1000000));
        uuid = PREFIX + mac.substring(6).toUpperCase(Locale.ROOT);
        feedId = 0;
        accessKey = null;
        ssid = null;
        password = null;
        gatewayMac = "";
        on = true;
        return uuid;
    }

    /** Where the Wi-Fi set-up hand-over is to go: the settings esptouch.host and esptouch.port. */
    public InetSocketAddress setUpAddress() {
        return (InetSocketAddress) setUp.getLocalSocketAddress();
    }

    public String ip() {
        return udp.getLocalAddress().getHostAddress();
    }

    void start() throws IOException {
        setUp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
        for (int i = 1; udp == null && i < 255; i++) {
            try {
                udp = new DatagramSocket(new InetSocketAddress(InetAddress.getByName("127.0.38." + i), PORT));
            } catch (IOException e) {
                // taken by another run on this machine: the next address
            }
        }
        if (udp == null) {
            udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
        }
        listen(setUp, "wifi-socket-setup");
        listen(udp, "wifi-socket-udp");
    }

    private void listen(DatagramSocket socket, String name) {
        Thread t = new Thread(() -> {
            byte[] buffer = new byte[1024];
            while (!socket.isClosed()) {
                DatagramPacket p = new DatagramPacket(buffer, buffer.length);
                try {
                    socket.receive(p);
                    byte[] data = java.util.Arrays.copyOfRange(p.getData(), p.getOffset(), p.getOffset() + p.getLength());
                    byte[] answer = on ? (socket == setUp ? handOver(data) : frame(data)) : null;
                    if (answer != null) {
                        socket.send(new DatagramPacket(answer, answer.length, p.getSocketAddress()));
                    }
                } catch (Exception e) {
                    // one bad datagram ends nothing
                }
            }
        }, name);
        t.setDaemon(true);
        t.start();
    }

    private synchronized byte[] handOver(byte[] data) {
        JsonObject json = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        if (!"esptouch".equals(json.get("type").getAsString())) {
            return null;
        }
        ssid = json.get("ssid").getAsString();
        password = json.get("password").getAsString();
        gatewayMac = json.get("bssid").getAsString().replace(":", "");
        JsonObject answer = new JsonObject();
        answer.addProperty("ip", ip());
        answer.addProperty("mac", mac);
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    private synchronized byte[] frame(byte[] data) {
        int n = data.length;
        if (n < 8 || (data[0] & 0xff) != 0xbb || data[1] != 0x44 || data[n - 2] != 0x44 || (data[n - 1] & 0xff) != 0xbb
                || (data[2] & 0xff) != (n & 0xff) || (data[3] & 0xff) != 0x81 || data[n - 3] != xor(data)) {
            return null;
        }
        String text = new String(data, 5, n - 8, StandardCharsets.UTF_8);
        if (data[4] == 1) {
            String[] ask = text.split(":");
            if (ask.length < 2 || !ask[0].equals("RSDWIFI") || !uuid.startsWith(ask[1])
                    || (ask.length > 2 && !ask[2].equalsIgnoreCase(mac))) {
                return null;
            }
            return packet(1, (feedId > 0 ? String.valueOf(feedId) : "") + ":" + uuid + ":" + mac + ":TAR:W1:A2:"
                    + uuid.substring(PREFIX.length()) + ":" + ip() + ":" + PORT + ":" + gatewayMac);
        }
        if (data[4] == 2) {
            String[] credentials = text.split(":");
            long feed = Long.parseLong(credentials[0]);
            if (!cloud.connectDevice(feed, credentials[1])) {
                return packet(2, "fail");
            }
            feedId = feed;
            accessKey = credentials[1];
            return packet(2, "success");
        }
        return null;
    }

    /** A frame of the device to the app. */
    private static byte[] packet(int command, String text) {
        byte[] payload = text.getBytes(StandardCharsets.UTF_8);
        byte[] p = new byte[8 + payload.length];
        p[0] = (byte) 0xbb;
        p[1] = 0x44;
        p[2] = (byte) p.length;
        p[3] = 0x01;
        p[4] = (byte) command;
        System.arraycopy(payload, 0, p, 5, payload.length);
        p[p.length - 3] = xor(p);
        p[p.length - 2] = 0x44;
        p[p.length - 1] = (byte) 0xbb;
        return p;
    }

    /** The XOR of the length byte up to the last byte of text. */
    private static byte xor(byte[] p) {
        byte x = 0;
        for (int i = 2; i < p.length - 3; i++) {
            x ^= p[i];
        }
        return x;
    }
}
