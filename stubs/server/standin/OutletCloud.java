package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import okhttp3.mockwebserver.MockResponse;

/**
 * Stand-in for the third-party outlet cloud (setting brivovik.baseUrl): its OAuth token endpoint
 * (an authorization code or a refresh token for an access token) and its platform endpoint, where a
 * bearer access token binds or unbinds the app's account, discovers the account's devices and
 * switches an outlet. Codes come from the cloud's login page, which is outside the app: tests take
 * one from issueCode. All state is in memory; every answer is computed from the requests.
 */
public class OutletCloud extends JsonServer {

    public static final int OK = 200;

    public static class Device {
        public String deviceId;
        public String deviceType;
        public String deviceName;
        public String zone;
        public boolean online = true;
        /** 1 on, 0 off. */
        public int switchState;
    }

    public static class Account {
        public String name;
        public final Map<String, Device> devices = new LinkedHashMap<>();
        /** The app account bound to it (the hash that the bind request carries), or null. */
        public String boundAccount;
    }

    private final Random random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, String> accessTokens = new LinkedHashMap<>();
    private final Map<String, String> refreshTokens = new LinkedHashMap<>();

    // ---------------------------------------------------------------- what runs and tests use

    public synchronized Account account(String name) {
        return accounts.computeIfAbsent(name, n -> {
            Account a = new Account();
            a.name = n;
            return a;
        });
    }

    /** Puts a device on the account; deviceType "outlet" is an outlet the app can switch. */
    public synchronized Device addDevice(String account, String deviceType, String deviceId, String deviceName,
                                         String zone, boolean online) {
        Device d = new Device();
        d.deviceType = deviceType;
        d.deviceId = deviceId;
        d.deviceName = deviceName;
        d.zone = zone;
        d.online = online;
        account(account).devices.put(deviceId, d);
        return d;
    }

    public synchronized Device device(String account, String deviceId) {
        return account(account).devices.get(deviceId);
    }

    /** What the login page of the account redirects with: a code that the token endpoint takes once. */
    public synchronized String issueCode(String account) {
        account(account);
        String code = token();
        codes.put(code, account);
        return code;
    }

    /** The account that an access token belongs to, or null. */
    public synchronized String accountOf(String accessToken) {
        return accessTokens.get(accessToken);
    }

    private String token() {
        return new BigInteger(96, random).toString(16);
    }

    // ---------------------------------------------------------------- HTTP

    @Override
    protected Object handle(Call c) {
        if (!c.method.equals("POST")) {
            return null;
        }
        switch (c.path) {
            case "/oauth/token.php":
                return token(c);
            case "/thirdplat/ifly":
                return platform(c);
            default:
                return null;
        }
    }

    /** Takes each parameter from the query or from a form body. */
    private static String param(Call c, JsonObject form, String name) {
        return c.q(name) != null ? c.q(name) : str(form, name);
    }

    private Object token(Call c) {
        JsonObject form = c.json();
        String grantType = param(c, form, "grant_type");
        String account;
        if ("authorization_code".equals(grantType)) {
            String code = param(c, form, "code");
            account = code == null ? null : codes.remove(code);
        } else if ("refresh_token".equals(grantType)) {
            String refresh = param(c, form, "refresh_token");
            account = refresh == null ? null : refreshTokens.get(refresh);
        } else {
            return oauthError("unsupported_grant_type", "grant_type is not supported");
        }
        if (account == null) {
            return oauthError("invalid_grant", "the code or refresh token is invalid");
        }
        String access = token();
        accessTokens.put(access, account);
        String refresh = "refresh_token".equals(grantType) ? param(c, form, "refresh_token") : token();
        refreshTokens.put(refresh, account);
        return obj("access_token", access, "expires_in", "3600", "token_type", "Bearer", "refresh_token", refresh);
    }

    private static MockResponse oauthError(String error, String description) {
        return json(obj("error", error, "error_description", description)).setResponseCode(400);
    }

    private Object platform(Call c) {
        String bearer = c.bearer();
        Account account = bearer == null || !accessTokens.containsKey(bearer) ? null : accounts.get(accessTokens.get(bearer));
        if (account == null) {
            return obj("code", 401, "msg", "令牌无效");
        }
        JsonObject body = c.json();
        String type = str(body, "type");
        if (type == null) {
            return obj("code", 400, "msg", "缺少type");
        }
        switch (type) {
            case "bind": {
                String app = str(body, "account");
                if (app == null || app.isEmpty()) {
                    return obj("code", 400, "msg", "缺少account");
                }
                account.boundAccount = app;
                return obj("code", OK, "msg", "绑定成功");
            }
            case "unbind": {
                if (account.boundAccount == null || !account.boundAccount.equals(str(body, "account"))) {
                    return obj("code", 404, "msg", "未绑定该账号");
                }
                account.boundAccount = null;
                accessTokens.values().removeIf(account.name::equals);
                refreshTokens.values().removeIf(account.name::equals);
                return obj("code", OK, "msg", "解绑成功");
            }
            case "discovery": {
                if (account.boundAccount == null) {
                    return obj("code", 403, "msg", "账号未绑定");
                }
                List<Map<String, Object>> list = new ArrayList<>();
                for (Device d : account.devices.values()) {
                    list.add(obj("deviceType", d.deviceType, "zone", d.zone, "icon", null, "deviceId", d.deviceId,
                            "deviceName", d.deviceName, "properties", obj("online", d.online ? 1 : 0,
                                    "switch", d.switchState)));
                }
                return obj("code", OK, "msg", "成功", "result", list);
            }
            case "control": {
                if (account.boundAccount == null) {
                    return obj("code", 403, "msg", "账号未绑定");
                }
                Device d = account.devices.get(str(body, "deviceId"));
                if (d == null) {
                    return obj("code", 404, "msg", "设备不存在");
                }
                JsonElement s = body.get("switch");
                int value = s == null || s.isJsonNull() ? -1 : s.getAsInt();
                if (value != 0 && value != 1) {
                    return obj("code", 400, "msg", "switch应为0或1");
                }
                if (!d.online) {
                    return obj("code", 503, "msg", "设备离线");
                }
                d.switchState = value;
                return obj("code", OK, "msg", "操作成功");
            }
            default:
                return obj("code", 400, "msg", "不支持的type");
        }
    }
}
