/*
 * Carries a device's sn, auth URL, mac, code, ip and port, with helpers that derive a uuid from an
 * sn and a user code from a login URL.
 */
package rsd.xiaofei.entity;

import android.net.Uri;

public class XiaoFeiSmartConfigInfo {

    public String sn;
    public String authURL;

    public String mac;
    public String code;
    public String ip;
    public String port;

    /**
     * sn must not be null. For example "RX12" becomes "ATARWBA3RX12" and "ZX12" becomes
     * "ATARWBA4ZX12"; unknown prefixes also get "ATARWBA3".
     */
    public static String getUUID(String sn) {
        if (sn.startsWith("ATARWBA3")) {
            return sn;
        } else if (sn.startsWith("ATARWBA4")) {
            return sn;
        } else if (sn.startsWith("RX")) {
            return "ATARWBA3" + sn;
        } else if (sn.startsWith("ZX")) {
            return "ATARWBA4" + sn;
        } else {
            return "ATARWBA3" + sn;
        }
    }

    /**
     * Returns null when the URL has no user_code parameter.
     */
    public static String getUserCode(String xiaofeiLoginUrl) {
        return Uri.parse(xiaofeiLoginUrl).getQueryParameter("user_code");
    }

    @Override
    public String toString() {
        return "XiaoFeiSmartConfigInfo{" +
                "sn='" + sn + '\'' +
                ", authURL='" + authURL + '\'' +
                ", mac='" + mac + '\'' +
                ", code='" + code + '\'' +
                ", ip='" + ip + '\'' +
                ", port='" + port + '\'' +
                '}';
    }
}
