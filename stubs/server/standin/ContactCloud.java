package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the contact cloud (setting contact.baseUrl): takes the phone book that the app syncs
 * for the account whose device-cloud token the call carries, encoded as util.account.Encryptor
 * encodes it (URL-safe Base64 of the UTF-8 token). Code 0 is success, 11190 an invalid token. All
 * state is in memory; every answer is computed from the requests.
 */
public class ContactCloud extends JsonServer {

    public static final int TYPE_ALL = 1;
    public static final int TYPE_ADD = 2;
    public static final int TYPE_DEL = 3;

    private final DeviceCloud deviceCloud;
    /** The contacts of each account by phone: contactId, nickname, phoneNo. */
    private final Map<String, List<Map<String, String>>> contacts = new LinkedHashMap<>();

    public ContactCloud(DeviceCloud deviceCloud) {
        this.deviceCloud = deviceCloud;
    }

    /** The contacts synced for the account of the phone, in the order they came. */
    public synchronized List<Map<String, String>> contacts(String phone) {
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> c : contacts.getOrDefault(phone, new ArrayList<>())) {
            list.add(new LinkedHashMap<>(c));
        }
        return list;
    }

    /** The device-cloud token inside the token parameter, or null when it is not one. */
    static String token(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return null;
        }
        try {
            return new String(Base64.getUrlDecoder().decode(encoded), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    protected Object handle(Call c) {
        if (!c.method.equals("POST") || !c.path.equals("/cop/rest/contact/syn/1.0/magic/rsd")) {
            return null;
        }
        String token = token(c.q("token"));
        String phone = token == null ? null : deviceCloud.phoneOf(token);
        if (phone == null) {
            return obj("code", 11190, "message", "token无效，请重新登录");
        }
        JsonObject body = c.json();
        JsonElement type = body.get("type");
        JsonArray sent = body.has("contact") && body.get("contact").isJsonArray()
                ? body.getAsJsonArray("contact") : new JsonArray();
        List<Map<String, String>> list = contacts.computeIfAbsent(phone, p -> new ArrayList<>());
        switch (type == null || type.isJsonNull() ? 0 : type.getAsInt()) {
            case TYPE_ALL:
                list.clear();
                for (JsonElement e : sent) {
                    list.add(contact(e.getAsJsonObject()));
                }
                break;
            case TYPE_ADD:
                for (JsonElement e : sent) {
                    Map<String, String> added = contact(e.getAsJsonObject());
                    list.removeIf(old -> old.get("contactId").equals(added.get("contactId")));
                    list.add(added);
                }
                break;
            case TYPE_DEL:
                for (JsonElement e : sent) {
                    Map<String, String> gone = contact(e.getAsJsonObject());
                    list.removeIf(old -> old.get("contactId").equals(gone.get("contactId"))
                            || (gone.get("phoneNo") != null && gone.get("phoneNo").equals(old.get("phoneNo"))));
                }
                break;
            default:
                return obj("code", 1, "message", "同步类型错误");
        }
        return obj("code", 0, "message", "同步成功", "count", list.size());
    }

    private static Map<String, String> contact(JsonObject o) {
        Map<String, String> c = new LinkedHashMap<>();
        c.put("contactId", str(o, "contactId") == null ? "" : str(o, "contactId"));
        c.put("nickname", str(o, "nickname"));
        c.put("phoneNo", str(o, "phoneNo"));
        return c;
    }
}
