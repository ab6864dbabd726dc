package standin;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

/**
 * Stand-in for the SSO sign-in server of app/login (setting sso.baseUrl) that the speaker cloud's
 * login page uses: sends an SMS code to a mobile (kept here, readable by lastCode), signs in with
 * the code, giving the mobile's user id and a token, and signs in again with a token it issued.
 * Replies carry status 1 on success, else status 0 and an error code. All state is in memory; every
 * answer is computed from the requests.
 */
public class SsoServer extends JsonServer {

    public static final int ERROR_PARAM = 20001;
    public static final int ERROR_CODE = 20020;
    public static final int ERROR_USER = 20021;
    public static final int ERROR_TOKEN = 20030;

    private final Random random = new SecureRandom();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, Long> users = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new LinkedHashMap<>();
    private long nextUser = 880001;

    /** The last code sent to the mobile and not used yet, or null. */
    public synchronized String lastCode(String mobile) {
        return codes.get(mobile);
    }

    /** The user id of the mobile, given at its first sign-in, or null. */
    public synchronized Long userId(String mobile) {
        return users.get(mobile);
    }

    @Override
    protected Object handle(Call c) {
        if (!c.method.equals("POST")) {
            return null;
        }
        JsonObject body = c.json();
        switch (c.path) {
            case "/v1/send_mobile_code": {
                String mobile = str(body, "mobile");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return fail(ERROR_PARAM);
                }
                codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return ok(obj());
            }
            case "/v1/login_by_verifycode": {
                String mobile = str(body, "mobile");
                String code = mobile == null ? null : codes.get(mobile);
                if (code == null || !code.equals(str(body, "code"))) {
                    return fail(ERROR_CODE);
                }
                String asked = str(body, "userid");
                Long user = users.get(mobile);
                if (asked != null && !asked.isEmpty() && !asked.equals("0")
                        && (user == null || !asked.equals(String.valueOf(user)))) {
                    return fail(ERROR_USER);
                }
                codes.remove(mobile);
                if (user == null) {
                    user = nextUser++;
                    users.put(mobile, user);
                }
                String token = new BigInteger(128, random).toString(16);
                tokens.put(token, user);
                return ok(obj("userid", user, "token", token));
            }
            case "/v1/login_by_token": {
                String token = str(body, "token");
                Long user = token == null ? null : tokens.get(token);
                if (user == null || !String.valueOf(user).equals(str(body, "userid"))) {
                    return fail(ERROR_TOKEN);
                }
                return ok(obj("userid", user, "token", token, "is_vip", 0, "vip_begin_time", "",
                        "vip_end_time", ""));
            }
            default:
                return null;
        }
    }

    private static Map<String, Object> ok(Map<String, Object> data) {
        return obj("status", 1, "error_code", 0, "data", data);
    }

    private static Map<String, Object> fail(int errorCode) {
        return obj("status", 0, "error_code", errorCode, "data", obj());
    }
}
