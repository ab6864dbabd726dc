// Stand-in for the Broadcom "Neeze" easy-setup sender (com.broadcom.neeze), a vendor jar with a
// native part that no registry serves. Instead of the encoded broadcast it hands the Wi-Fi name,
// password and the phone's IP to the speaker stand-in in one plain UDP datagram on this machine.
// Settings (system properties):
//   neeze.host  where the hand-over goes (default 255.255.255.255, the broadcast address)
//   neeze.port  its UDP port (default 7002)
// Hand-over: UTF-8 JSON {"type":"neeze","ssid":"..","password":"..","ip":"a.b.c.d"}. Nothing is
// answered: the app learns of the speaker from the upgrade server's getDeviceInfo.
package com.broadcom.neeze;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

public class Neeze {

    private static final String TAG = "Neeze";

    private static volatile int packetInterval = 20;

    /**
     * @param interval the pause after each hand-over, in ms
     */
    public static void SetPacketInterval(int interval) {
        packetInterval = Math.max(0, interval);
    }

    /**
     * Sends the hand-over once and then waits the packet interval, so a caller that repeats it in
     * a loop sends at that pace.
     *
     * @param ip the phone's IPv4 address as WifiInfo gives it (first octet in the low byte)
     * @return 0 when the datagram went out, -1 when it could not be sent
     */
    public static int a(String ssid, String password, int ip) {
        int sent = -1;
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setBroadcast(true);
            JSONObject json = new JSONObject();
            json.put("type", "neeze");
            json.put("ssid", ssid == null ? "" : ssid);
            json.put("password", password == null ? "" : password);
            json.put("ip", (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF));
            byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
            InetAddress host = InetAddress.getByName(System.getProperty("neeze.host", "255.255.255.255"));
            socket.send(new DatagramPacket(data, data.length, host, Integer.getInteger("neeze.port", 7002)));
            sent = 0;
        } catch (IOException | JSONException e) {
            Log.e(TAG, "send", e);
        }
        try {
            Thread.sleep(packetInterval);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return sent;
    }
}
