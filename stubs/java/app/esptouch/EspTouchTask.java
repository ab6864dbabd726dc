// Stand-in for the Espressif ESP-Touch Wi-Fi set-up library: the app's copy of its task class.
// Instead of the library's encoded broadcast it hands the Wi-Fi name and password to the device
// stand-in in one plain UDP datagram on this machine, and returns what the device answers (its IP
// and MAC address).
// Settings (system properties):
//   esptouch.host     where the hand-over goes (default 255.255.255.255, the broadcast address)
//   esptouch.port     its UDP port (default 7001)
//   esptouch.timeout  how long one run waits for answers, in ms (default 60000)
// Hand-over, resent every 500 ms until enough devices answered, the run timed out or was
// interrupted: UTF-8 JSON {"type":"esptouch","ssid":"..","bssid":"..","password":"..","hidden":false}.
// Answer, sent back to the source address and port of the hand-over: UTF-8 JSON
// {"ip":"127.0.0.1","mac":"18fe34a1b2c3"}; without "ip" the answer's own source address is used.
package app.esptouch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.espressif.iot.esptouch.IEsptouchListener;
import com.espressif.iot.esptouch.IEsptouchResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EspTouchTask {

    private static final String TAG = "EspTouchTask";
    private static final int RESEND_INTERVAL = 500;

    private final String apSsid;
    private final String apBssid;
    private final String apPassword;
    private final boolean isSsidHidden;
    private final Context context;

    private volatile IEsptouchListener listener;
    private volatile boolean interrupted;
    private volatile DatagramSocket socket;

    public EspTouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, Context context) {
        // As the library does: a network without a name cannot be handed over.
        if (TextUtils.isEmpty(apSsid)) {
            throw new IllegalArgumentException("the Wi-Fi name is empty");
        }
        this.apSsid = apSsid;
        this.apBssid = apBssid;
        this.apPassword = apPassword;
        this.isSsidHidden = isSsidHidden;
        this.context = context;
    }

    public void setEsptouchListener(IEsptouchListener listener) {
        this.listener = listener;
    }

    /**
     * Ends a running executeForResults, which then returns what it has so far.
     */
    public void interrupt() {
        interrupted = true;
        DatagramSocket s = socket;
        if (s != null) {
            s.close();
        }
    }

    public boolean isCancelled() {
        return interrupted;
    }

    /**
     * Blocks until expectTaskResultCount devices answered, the timeout passed or interrupt() was
     * called. Each new device is also told to the listener as it answers. Without any answer the
     * list holds one result whose isSuc() is false.
     */
    public List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        // A count of zero or less is refused here, unlike the library, which takes it as no limit
        // and keeps collecting answers until the timeout or an interrupt.
        if (expectTaskResultCount <= 0) {
            throw new IllegalArgumentException("expectTaskResultCount must be positive");
        }
        String host = System.getProperty("esptouch.host", "255.255.255.255");
        int port = Integer.getInteger("esptouch.port", 7001);
        long timeout = Long.getLong("esptouch.timeout", 60000L);

        List<IEsptouchResult> results = new ArrayList<>();
        Set<String> answered = new HashSet<>();
        long deadline = System.currentTimeMillis() + timeout;
        // Nothing here checks the calling thread or whether the task already ran, unlike the
        // library, whose task throws when executed on the main thread or executed a second time.
        try (DatagramSocket s = new DatagramSocket()) {
            socket = s;
            if (interrupted) {
                s.close();
            }
            s.setBroadcast(true);
            InetSocketAddress target = new InetSocketAddress(InetAddress.getByName(host), port);
            byte[] handOver = buildHandOver();
            byte[] buffer = new byte[1024];
            long nextSend = 0;
            while (!interrupted && results.size() < expectTaskResultCount) {
                long now = System.currentTimeMillis();
                if (now >= deadline) {
                    break;
                }
                if (now >= nextSend) {
                    try {
                        s.send(new DatagramPacket(handOver, handOver.length, target));
                    } catch (IOException e) {
                        Log.e(TAG, "send to " + target, e);
                    }
                    nextSend = now + RESEND_INTERVAL;
                }
                s.setSoTimeout((int) Math.max(1, Math.min(nextSend, deadline) - now));
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                try {
                    s.receive(answer);
                } catch (SocketTimeoutException e) {
                    continue;
                }
                EspTouchResult result = parseAnswer(answer);
                if (result == null || !answered.add(result.getBssid())) {
                    continue;
                }
                results.add(result);
                IEsptouchListener l = listener;
                if (l != null) {
                    l.onEsptouchResultAdded(result);
                }
            }
        } catch (IOException e) {
            // A closed socket is how interrupt() ends a blocking receive.
            if (!interrupted) {
                Log.e(TAG, "executeForResults", e);
            }
        } finally {
            socket = null;
        }
        if (results.isEmpty()) {
            results.add(new EspTouchResult(false, null, null, interrupted));
        }
        return results;
    }

    private byte[] buildHandOver() {
        try {
            JSONObject json = new JSONObject();
            json.put("type", "esptouch");
            json.put("ssid", apSsid == null ? "" : apSsid);
            json.put("bssid", apBssid == null ? "" : apBssid);
            json.put("password", apPassword == null ? "" : apPassword);
            json.put("hidden", isSsidHidden);
            return json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private EspTouchResult parseAnswer(DatagramPacket answer) {
        String text = new String(answer.getData(), answer.getOffset(), answer.getLength(), StandardCharsets.UTF_8);
        try {
            JSONObject json = new JSONObject(text);
            String mac = json.optString("mac", "");
            if (TextUtils.isEmpty(mac)) {
                return null;
            }
            String ip = json.optString("ip", "");
            InetAddress address = TextUtils.isEmpty(ip) ? answer.getAddress() : InetAddress.getByName(ip);
            return new EspTouchResult(true, mac, address, false);
        } catch (JSONException | IOException e) {
            Log.e(TAG, "answer not understood: " + text, e);
            return null;
        }
    }
}
