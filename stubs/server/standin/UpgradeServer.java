package standin;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the speakers' upgrade and device-info server (setting upgrade.baseUrl): the firmware
 * of each speaker by serial (current and offered version, whether a manual upgrade is allowed), and
 * the registry where a speaker that was given Wi-Fi reports its progress (connection, activating,
 * registered) under the id the app polls with. All state is in memory; every answer is computed
 * from the requests.
 */
public class UpgradeServer extends JsonServer {

    /** The version a speaker has until a test or an upgrade sets another, as the device cloud has. */
    public static final String FIRST_VERSION = "1.0.0";

    public static class Firmware {
        public String model = "A3";
        public String current = FIRST_VERSION;
        /** The version offered as an upgrade, or null. */
        public String offered;
        public boolean otaEnable = true;
    }

    private final Random random = new SecureRandom();
    private final Map<String, Firmware> firmware = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> registry = new LinkedHashMap<>();

    // ---------------------------------------------------------------- what runs and tests use

    /** The firmware of the speaker with serial sn, made with the first version when new. */
    public synchronized Firmware firmware(String sn) {
        return firmware.computeIfAbsent(sn, k -> new Firmware());
    }

    /** Sets the speaker's current version, the one offered (null for none) and the manual switch. */
    public synchronized void setFirmware(String sn, String current, String offered, boolean otaEnable) {
        Firmware f = firmware(sn);
        f.current = current;
        f.offered = offered;
        f.otaEnable = otaEnable;
    }

    /** The speaker has installed the offered version: it becomes the current one. */
    public synchronized void installed(String sn) {
        Firmware f = firmware(sn);
        if (f.offered != null) {
            f.current = f.offered;
            f.offered = null;
        }
    }

    /**
     * What a speaker reports while it joins the network: its serial, its stage ("connection",
     * "activating" or "registered"), Wi-Fi MAC and IP, under selid, the id the app asks with. The
     * registry gives each selid a user code once and returns it.
     */
    public synchronized String report(String selid, String sn, String status, String wifimac, String ip) {
        if (!status.equals("connection") && !status.equals("activating") && !status.equals("registered")) {
            throw new IllegalArgumentException("unknown status " + status);
        }
        long now = System.currentTimeMillis();
        Map<String, Object> data = registry.get(selid);
        if (data == null) {
            data = obj("selid", selid, "usrcode", new BigInteger(40, random).toString(36).toUpperCase(Locale.ROOT),
                    "regTime", now, "regCount", 0);
            registry.put(selid, data);
        }
        data.put("sn", sn);
        data.put("status", status);
        data.put("wifimac", wifimac);
        data.put("ip", ip);
        data.put("updateTime", now);
        if (status.equals("registered")) {
            data.put("regCount", (Integer) data.get("regCount") + 1);
        }
        return (String) data.get("usrcode");
    }

    /** Whether the speaker with serial sn has reported that it is registered. */
    public synchronized boolean registered(String sn) {
        for (Map<String, Object> data : registry.values()) {
            if (sn.equals(data.get("sn")) && "registered".equals(data.get("status"))) {
                return true;
            }
        }
        return false;
    }

    /** The registry entry of selid as the app reads it, or null. */
    public synchronized Map<String, Object> deviceInfo(String selid) {
        Map<String, Object> data = registry.get(selid);
        return data == null ? null : new LinkedHashMap<>(data);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    protected Object handle(Call c) {
        if (!c.method.equals("POST")) {
            return null;
        }
        switch (c.path) {
            case "/xiaoda/user/accountDevice/checkUpgrade": {
                String sn = c.q("sn");
                if (sn == null || sn.isEmpty()) {
                    return obj("status", 1, "msg", "缺少设备序列号");
                }
                Firmware f = firmware(sn);
                return obj("status", 0, "msg", "成功", "data", obj("model", f.model, "otaVersion", f.current,
                        "otaNextVersion", f.offered, "otaEnable", f.otaEnable));
            }
            case "/xiaoda/user/getDeviceInfo": {
                Map<String, Object> data = c.q("selid") == null ? null : registry.get(c.q("selid"));
                if (data == null) {
                    return obj("status", 1, "msg", "设备未上报");
                }
                return obj("status", 0, "msg", "成功", "data", data);
            }
            default:
                return null;
        }
    }
}
