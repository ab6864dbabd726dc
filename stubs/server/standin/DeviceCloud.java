package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

/**
 * Stand-in for the device cloud (HTTP API and its websocket, /ws): accounts and tokens, SMS codes,
 * profiles and uploaded files, device activation and binding, device streams and control commands
 * (pushed to the account's sockets), virtual IR devices, third-party tokens, device and app
 * versions. All state is in memory; every answer is computed from the requests.
 */
public class DeviceCloud extends JsonServer {

    public static final String OK = "0000";

    public static class Account {
        public int id;
        public String phone;
        public String password;
        public String realname;
        public String email = "";
        public String address = "";
        public String icon = "";
        public String openid;
        public String tokenData;
    }

    public static class Device {
        public long feedId;
        public String id;
        public String uuid;
        public String accessKey;
        public String brand;
        public String model;
        public String device;
        public String mac;
        public String name;
        public String owner;
        public int mainSubType = 1;
        public boolean online;
        /** A software version that the device can be updated to, or null. */
        public String newSoftVersion;
        public final Map<String, String> streams = new LinkedHashMap<>();
        public final List<String> commands = Collections.synchronizedList(new ArrayList<>());
    }

    private final Random random = new SecureRandom();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "device-cloud");
        t.setDaemon(true);
        return t;
    });
    private int nextId = 1000;
    private long nextFeed = 20001;

    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String> tokens = new LinkedHashMap<>();
    final Map<String, String> codes = new LinkedHashMap<>();
    final Map<Long, Device> devices = new LinkedHashMap<>();
    final Map<String, List<Map<String, Object>>> virtualDevices = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<WebSocket, String> sockets = new LinkedHashMap<>();
    private final Map<String, Integer> pings = new LinkedHashMap<>();
    /** The newest app version offered by /app/version: code, name, necessary, the day it was offered. */
    private String[] appVersion = {"1", "1.0", "0", LocalDate.now().toString()};
    /** Called with the speaker-cloud token that /oauth/iflyos/app_token issues, and its phone. */
    public java.util.function.BiConsumer<String, String> appTokenIssued = (token, phone) -> { };
    /** Called with a device and the phone of the account it has just been bound to. */
    public java.util.function.BiConsumer<Device, String> deviceBound = (device, phone) -> { };
    /** Called with each state change that a device reports, after it is stored. */
    public StreamListener streamReported = (device, streamId, value) -> { };

    public interface StreamListener {
        void reported(Device device, String streamId, String value);
    }

    // ---------------------------------------------------------------- what runs and tests use

    public synchronized Account addAccount(String phone, String password, String realname) {
        Account a = new Account();
        a.id = nextId++;
        a.phone = phone;
        a.password = password;
        a.realname = realname;
        accounts.put(phone, a);
        return a;
    }

    public synchronized Account account(String phone) {
        return accounts.get(phone);
    }

    /** The last SMS code sent to the phone for the type (1 register, 2 password). */
    public synchronized String lastCode(String phone, int type) {
        return codes.get(phone + ":" + type);
    }

    /** The phone of the account a token belongs to, or null. */
    public synchronized String phoneOf(String token) {
        return tokens.get(token);
    }

    /** Makes every token of the phone invalid, as a login elsewhere does. */
    public synchronized void revokeTokens(String phone) {
        tokens.values().removeIf(phone::equals);
    }

    /** Activates a device as /device/activat does. */
    public synchronized Device activate(String uuid, String brand, String model, String device, String mac) {
        for (Device d : devices.values()) {
            if (d.uuid.equals(uuid)) {
                return d;
            }
        }
        Device d = new Device();
        d.feedId = nextFeed++;
        d.id = "dev" + d.feedId;
        d.uuid = uuid;
        d.accessKey = new BigInteger(64, random).toString(16);
        d.brand = brand;
        d.model = model;
        d.device = device;
        d.mac = mac;
        d.name = uuid;
        // 0 a main device (a Wi-Fi socket or speaker stands alone), 1 a sub device
        d.mainSubType = uuid.startsWith("ATARS") ? 5 : 0;
        if (uuid.startsWith("ATARW1")) {
            d.streams.put("plugseat1", "2");
        } else if (uuid.startsWith("ATARWB")) {
            d.streams.put("stream_ble_open", "0");
            d.streams.put("stream_ble_mode", "0");
            d.streams.put("stream_dlna_open", "0");
            d.streams.put("stream_ota_mode", "0");
        }
        d.streams.put("_soft_version", "1.0.0");
        d.streams.put("_hard_version", "1.0");
        d.streams.put("_module_version", "1.0");
        devices.put(d.feedId, d);
        return d;
    }

    /** Activates and binds a device to the account at once (a device set up earlier). */
    public synchronized Device bind(String phone, String uuid, boolean online) {
        Device d = activate(uuid, "TAR", uuid.substring(6, 8), uuid.substring(4, 6), mac(uuid));
        d.owner = phone;
        d.online = online;
        deviceBound.accept(d, phone);
        return d;
    }

    public synchronized Device device(long feedId) {
        return devices.get(feedId);
    }

    public synchronized Device deviceByUuid(String uuid) {
        for (Device d : devices.values()) {
            if (d.uuid.equals(uuid)) {
                return d;
            }
        }
        return null;
    }

    /** The device comes on line with its access key, as a device does after its binding. */
    public synchronized boolean connectDevice(long feedId, String accessKey) {
        Device d = devices.get(feedId);
        if (d == null || !d.accessKey.equals(accessKey)) {
            return false;
        }
        d.online = true;
        return true;
    }

    /** A state change reported by the device itself: stored and pushed to its account. */
    public synchronized void report(long feedId, String streamId, String value) {
        Device d = devices.get(feedId);
        if (d != null) {
            d.streams.put(streamId, value);
            push(d, streamId, value);
            streamReported.reported(d, streamId, value);
        }
    }

    public synchronized void offerApp(int versionCode, String versionName, boolean necessary) {
        appVersion = new String[]{String.valueOf(versionCode), versionName, necessary ? "1" : "0",
                LocalDate.now().toString()};
        files.put("/apk/app-" + versionCode + ".apk", utf8("apk " + versionName));
    }

    /** Stops serving the file of an offered app version, so that its download fails. */
    public synchronized void withdrawApp(int versionCode) {
        files.remove("/apk/app-" + versionCode + ".apk");
    }

    public synchronized List<Map<String, Object>> virtualDevices(String deviceId) {
        return virtualDevices.computeIfAbsent(deviceId, k -> new ArrayList<>());
    }

    public static String secretOf(String uuid) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(utf8(uuid));
            return String.format("%032x", new BigInteger(1, md5)).toUpperCase(Locale.ROOT);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String mac(String uuid) {
        return String.format("18fe34%06x", uuid.hashCode() & 0xffffff);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    protected Object handle(Call c) {
        switch (c.path) {
            case "/ws":
                return new MockResponse().withWebSocketUpgrade(new Socket());
            case "/m/login":
                return login(c.json());
            case "/m/exists":
                return obj("code", OK, "msg", "", "exists", String.valueOf(accounts.containsKey(c.q("mobilephone"))));
            case "/m/vcode":
                return sendCode(c.json());
            case "/m/register":
                return register(c.json());
            case "/m/updatep":
                return modifyPassword(c.json());
            case "/app/version":
                return obj("code", OK, "msg", "", "versioncode", appVersion[0], "versionname", appVersion[1],
                        "resourceurl", url() + "/apk/app-" + appVersion[0] + ".apk",
                        "necessary", Integer.parseInt(appVersion[2]), "appsize", "1024", "createDate", appVersion[3],
                        "remark", "新版本" + appVersion[1], "originalname", "app-" + appVersion[0] + ".apk");
            default:
                break;
        }
        if (c.method.equals("GET") && files.containsKey(c.path)) {
            return new MockResponse().setBody(new Buffer().write(files.get(c.path)));
        }
        if (c.method.equals("GET") && c.path.startsWith("/apk/")) {
            return null;
        }
        if (c.path.equals("/file/upload")) {
            String name = "/upload/" + new BigInteger(48, random).toString(16) + ".jpg";
            files.put(name, c.filePart());
            return obj("code", OK, "msg", "", "fileurl", name);
        }
        JsonObject body = c.json();
        String token = c.q("token") != null ? c.q("token") : str(body, "token");
        Account account = token == null ? null : accounts.get(tokens.get(token));
        if (account == null) {
            return obj("code", "0008", "msg", "token失效，请重新登录");
        }
        switch (c.path) {
            case "/oauth/iflyos/app_token": {
                String access = "ifly-" + new BigInteger(80, random).toString(16);
                appTokenIssued.accept(access, account.phone);
                return obj("code", OK, "msg", "", "app_token", obj("access_token", access,
                        "refresh_token", "r-" + access, "token_type", "bearer", "expires_in", 7200,
                        "created_at", String.valueOf(System.currentTimeMillis() / 1000)));
            }
            case "/m/bind":
                account.openid = str(body, "openid");
                return obj("code", OK, "msg", "绑定成功");
            case "/m/update":
                if (str(body, "realname") != null) account.realname = str(body, "realname");
                if (str(body, "email") != null) account.email = str(body, "email");
                if (str(body, "address") != null) account.address = str(body, "address");
                if (str(body, "icon") != null) account.icon = str(body, "icon");
                return obj("code", OK, "msg", "修改成功");
            case "/device/customerbindlist":
                return bindList(account);
            case "/device/stream/get":
                return streams(account, Long.parseLong(c.q("feedid")));
            case "/device/activat":
                return activateCall(c);
            case "/device/bind":
                return bindCall(account, c.method.equals("GET") ? c.q("feed_id") : str(body, "feed_id"),
                        c.method.equals("GET") ? c.q("device_id") : str(body, "device_id"),
                        c.method.equals("GET") ? c.q("access_key") : str(body, "access_key"),
                        str(body, "device_name"));
            case "/device/admin":
                return admin(c.method.equals("GET") ? c.q("uuid") : str(body, "uuid"));
            case "/device/control":
                return control(account, body);
            case "/device/bindmodify": {
                Device d = byId(account, str(body, "deviceId"));
                if (d == null) return obj("code", "0010", "msg", "设备不存在");
                d.name = str(body, "deviceName");
                return obj("code", OK, "msg", "修改成功");
            }
            case "/device/disbind": {
                Device d = byId(account, str(body, "deviceId"));
                if (d == null) return obj("code", "0010", "msg", "设备不存在");
                d.owner = null;
                return obj("code", OK, "msg", "解绑成功");
            }
            case "/tertoken/g":
                if (account.tokenData == null) return obj("code", "0010", "msg", "无数据");
                return obj("code", OK, "msg", "", "result", obj("id", String.valueOf(account.id),
                        "tokenData", account.tokenData, "uid", String.valueOf(account.id)));
            case "/tertoken/s":
                account.tokenData = str(body, "tokenData");
                return obj("code", OK, "msg", "");
            case "/device/softversion/query":
                return softVersions(account, body.getAsJsonArray("feedids"));
            case "/device/softversion/issue":
                return issueSoftVersion(account, Long.parseLong(c.q("feedid")));
            case "/vd/list":
                return obj("code", OK, "msg", "", "resultlist", virtualDevices(str(body, "deviceid")));
            case "/vd/save":
                return saveVirtualDevice(account, body);
            case "/vd/del": {
                boolean removed = false;
                for (List<Map<String, Object>> list : virtualDevices.values()) {
                    removed |= list.removeIf(v -> v.get("id").equals(str(body, "id")));
                }
                return removed ? obj("code", OK, "msg", "删除成功") : obj("code", "0010", "msg", "设备不存在");
            }
            default:
                return null;
        }
    }

    private Object login(JsonObject body) {
        Account a = accounts.get(str(body, "loginname"));
        if (a == null) {
            return obj("code", "1102", "msg", "用户不存在");
        }
        if (!a.password.equals(str(body, "password"))) {
            return obj("code", "1101", "msg", "帐号密码不匹配");
        }
        revokeTokens(a.phone);
        String token = new BigInteger(96, random).toString(16);
        tokens.put(token, a.phone);
        return obj("code", OK, "msg", "登录成功", "token", token, "user", user(a));
    }

    static Map<String, Object> user(Account a) {
        return obj("id", a.id, "loginname", a.phone, "realname", a.realname, "mobilephone", a.phone,
                "email", a.email, "address", a.address, "icon", a.icon);
    }

    private Object sendCode(JsonObject body) {
        String phone = str(body, "mobilephone");
        int type = body.get("type").getAsInt();
        boolean exists = accounts.containsKey(phone);
        if (type == 1 && exists) {
            return obj("code", "1103", "msg", "手机号已注册", "existes", "true");
        }
        if (type == 2 && !exists) {
            return obj("code", "1102", "msg", "用户不存在", "existes", "false");
        }
        // The code is only kept in codes, where lastCode reads it back; no SMS goes out, unlike
        // the real service, which texts the code to the phone.
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + ":" + type, code);
        return obj("code", OK, "msg", "验证码已发送", "existes", String.valueOf(exists));
    }

    private Object register(JsonObject body) {
        String phone = str(body, "mobilephone");
        if (accounts.containsKey(phone)) {
            return obj("code", "1103", "msg", "手机号已注册");
        }
        String code = codes.get(phone + ":1");
        if (code == null || !code.equals(str(body, "vcode"))) {
            return obj("code", "1104", "msg", "验证码错误");
        }
        codes.remove(phone + ":1");
        addAccount(phone, str(body, "password"), str(body, "realname"));
        return obj("code", OK, "msg", "注册成功");
    }

    private Object modifyPassword(JsonObject body) {
        Account a = accounts.get(str(body, "phone"));
        if (a == null) {
            return obj("code", "1102", "msg", "用户不存在");
        }
        String vcode = str(body, "vcode");
        if (vcode != null && !vcode.isEmpty()) {
            String code = codes.get(a.phone + ":2");
            if (!vcode.equals(code)) {
                return obj("code", "1104", "msg", "验证码错误");
            }
            codes.remove(a.phone + ":2");
        } else if (!a.password.equals(str(body, "op"))) {
            return obj("code", "1101", "msg", "原密码错误");
        }
        a.password = str(body, "np");
        return obj("code", OK, "msg", "修改成功");
    }

    private Object bindList(Account account) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Device d : devices.values()) {
            if (account.phone.equals(d.owner)) {
                list.add(obj("id", d.id, "creater", account.id, "customerId", account.id, "phone", d.owner,
                        "deviceId", d.id, "feedId", d.feedId, "deviceName", d.name, "accessKey", d.accessKey,
                        "device", d.device, "mainSubType", d.mainSubType, "uuid", d.uuid, "model", d.model,
                        "brand", d.brand, "onLine", d.online, "createtime", String.valueOf(d.feedId)));
            }
        }
        return obj("code", OK, "msg", "", "resultlist", list);
    }

    private Object streams(Account account, long feedId) {
        Device d = devices.get(feedId);
        if (d == null || !account.phone.equals(d.owner)) {
            return obj("code", "0010", "msg", "设备不存在");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        String at = String.valueOf(System.currentTimeMillis());
        for (Map.Entry<String, String> e : d.streams.entrySet()) {
            list.add(obj("at", at, "current_value", e.getValue(), "stream_id", e.getKey()));
        }
        return obj("code", OK, "msg", "", "result", obj("feed_id", d.feedId, "device_id", d.id,
                "streams", list, "online", d.online ? 1 : 0));
    }

    private Object activateCall(Call c) {
        String uuid = c.q("uuid");
        if (uuid == null || !secretOf(uuid).equals(c.q("secretpw"))) {
            return obj("code", "2001", "msg", "设备认证失败");
        }
        Device d = activate(uuid, c.q("brand"), c.q("model"), c.q("device"), c.q("mac"));
        return obj("code", OK, "msg", "", "result", obj("id", d.id, "feed_id", d.feedId,
                "access_key", d.accessKey, "brand", d.brand, "model", d.model, "device", d.device,
                "type", d.device, "uuid", d.uuid, "mac", d.mac));
    }

    private Object bindCall(Account account, String feedId, String deviceId, String accessKey, String name) {
        Device d = feedId == null ? null : devices.get(Long.parseLong(feedId));
        if (d == null || !d.id.equals(deviceId) || !d.accessKey.equals(accessKey)) {
            return obj("code", "2002", "msg", "设备信息错误");
        }
        if (d.owner != null) {
            return obj("code", "4000", "msg", "设备已被绑定");
        }
        d.owner = account.phone;
        if (name != null && !name.isEmpty()) {
            d.name = name;
        }
        deviceBound.accept(d, account.phone);
        return obj("code", OK, "msg", "绑定成功", "result", obj("id", d.id, "feed_id", d.feedId,
                "customer_id", account.id, "phone", account.phone, "device_id", d.id,
                "device_name", d.name, "uuid", d.uuid, "brand", d.brand, "model", d.model,
                "device", d.device, "main_sub_type", d.mainSubType));
    }

    private Object admin(String uuid) {
        Device d = uuid == null ? null : deviceByUuid(uuid);
        boolean bound = d != null && d.owner != null;
        return obj("code", OK, "msg", "", "deviceid", d == null ? null : d.id,
                "adminphone", bound ? d.owner : "", "isbind", bound ? "1" : "0");
    }

    private Object control(Account account, JsonObject body) {
        Device d = devices.get(body.get("feed_id").getAsLong());
        if (d == null || !account.phone.equals(d.owner)) {
            return obj("code", "0010", "msg", "设备不存在");
        }
        if (!d.online) {
            return obj("code", "4102", "msg", "设备不在线");
        }
        for (JsonElement e : body.getAsJsonArray("control")) {
            JsonObject command = e.getAsJsonObject();
            String stream = str(command, "stream_id");
            String value = str(command, "current_value");
            d.commands.add(stream + "=" + value);
            apply(d, stream, value);
        }
        return obj("code", OK, "msg", "", "serial", String.valueOf(System.nanoTime()), "feedid", d.feedId);
    }

    /** What the device does with a command: most set their stream and report it back. */
    private void apply(Device d, String stream, String value) {
        switch (stream) {
            case "sendcontrol1":
                return; // infrared codes are sent, not kept
            case "steam_dev_recover":
                d.streams.put("stream_ble_open", "0");
                d.streams.put("stream_dlna_open", "0");
                return;
            case "stream_ota_upgrade":
                // The cloud plays the device here: it reports download progress (0.5, then 1) and
                // then installing (0, then 1) itself, 300 ms apart, where a real device sends
                // these reports as it works.
                later(d, 300, "stream_ota_download", "0.5");
                later(d, 600, "stream_ota_download", "1");
                later(d, 900, "stream_ota_install", "0");
                later(d, 1200, "stream_ota_install", "1");
                return;
            default:
                d.streams.put(stream, value);
                push(d, stream, value);
        }
    }

    private void later(Device d, long millis, String stream, String value) {
        timer.schedule(() -> report(d.feedId, stream, value), millis, TimeUnit.MILLISECONDS);
    }

    private Device byId(Account account, String id) {
        for (Device d : devices.values()) {
            if (d.id.equals(id) && account.phone.equals(d.owner)) {
                return d;
            }
        }
        return null;
    }

    private Object softVersions(Account account, JsonArray feedIds) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : feedIds) {
            Device d = devices.get(e.getAsLong());
            if (d != null && account.phone.equals(d.owner)) {
                String version = d.newSoftVersion != null ? d.newSoftVersion : d.streams.get("_soft_version");
                list.add(obj("feedid", String.valueOf(d.feedId), "_soft_device", d.device, "_soft_model", d.model,
                        "_soft_name", d.uuid.substring(0, 8) + "-" + version, "_soft_version", version,
                        "_need", d.newSoftVersion != null ? "1" : "0"));
            }
        }
        return obj("code", OK, "msg", "", "resultlist", list);
    }

    private Object issueSoftVersion(Account account, long feedId) {
        Device d = devices.get(feedId);
        if (d == null || !account.phone.equals(d.owner)) {
            return obj("code", "0010", "msg", "设备不存在");
        }
        if (d.newSoftVersion != null) {
            // The new version is reported as the device's own after 500 ms, as though the device
            // had installed it; nothing is sent to a device or downloaded.
            later(d, 500, "_soft_version", d.newSoftVersion);
            d.newSoftVersion = null;
        }
        return obj("code", OK, "msg", "", "serial", String.valueOf(System.nanoTime()), "feedid", d.feedId);
    }

    private Object saveVirtualDevice(Account account, JsonObject body) {
        List<Map<String, Object>> list = virtualDevices(str(body, "deviceid"));
        String id = str(body, "id");
        Map<String, Object> v = null;
        for (Map<String, Object> each : list) {
            if (each.get("id").equals(id)) {
                v = each;
            }
        }
        if (v == null) {
            v = obj("id", "vd" + (nextId++), "createUser", account.id);
            list.add(v);
        }
        v.put("deviceType", str(body, "devicetype"));
        v.put("name", str(body, "name"));
        v.put("deviceId", str(body, "deviceid"));
        v.put("modelNo", str(body, "modelno"));
        v.put("brand", str(body, "brand"));
        String sortNo = str(body, "sortno");
        v.put("sortNo", sortNo == null || sortNo.isEmpty() ? 0 : Integer.parseInt(sortNo));
        v.put("remark", str(body, "remark"));
        v.put("ext1", str(body, "ext1"));
        v.put("ext2", str(body, "ext2"));
        v.put("codeType", str(body, "codetype"));
        v.put("codeId", str(body, "codeid"));
        return obj("code", OK, "msg", "保存成功", "id", v.get("id"));
    }

    // ---------------------------------------------------------------- websocket

    private synchronized void push(Device d, String stream, String value) {
        String data = GSON.toJson(obj("code", 103, "device", obj("feed_id", d.feedId, "access_key", d.accessKey),
                "streams", Collections.singletonList(obj("stream_id", stream, "datapoints",
                        Collections.singletonList(obj("at", String.valueOf(System.currentTimeMillis()), "value", value))))));
        String message = GSON.toJson(obj("code", 1005, "data", data));
        for (Map.Entry<WebSocket, String> s : sockets.entrySet()) {
            if (s.getValue() != null && s.getValue().equals(d.owner)) {
                s.getKey().send(message);
            }
        }
    }

    /** The pings that the phone's signed-in sockets have sent. */
    public synchronized int pings(String phone) {
        return pings.getOrDefault(phone, 0);
    }

    /** The sockets that are open and signed in, per phone. */
    public synchronized int openSockets(String phone) {
        int n = 0;
        for (String p : sockets.values()) {
            if (phone.equals(p)) n++;
        }
        return n;
    }

    private class Socket extends WebSocketListener {
        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            int code = message.get("code").getAsInt();
            synchronized (DeviceCloud.this) {
                if (code == 100) {
                    String phone = tokens.get(str(message, "token"));
                    sockets.put(webSocket, phone);
                    webSocket.send(GSON.toJson(obj("code", 1000, "status", phone != null ? 1 : 2)));
                } else if (code == 101) {
                    pings.merge(String.valueOf(sockets.get(webSocket)), 1, Integer::sum);
                    webSocket.send(GSON.toJson(obj("code", 1001)));
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            synchronized (DeviceCloud.this) {
                sockets.remove(webSocket);
            }
            webSocket.close(1000, null);
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            synchronized (DeviceCloud.this) {
                sockets.remove(webSocket);
            }
        }
    }
}
