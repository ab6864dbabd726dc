package rsd.upgrade.entity;

import android.text.TextUtils;

public class UpgradeResponse {



    public int status;
    public String msg;
    public Data data;


    /**
     * An upgrade is needed only when data is present, otaEnable is set and otaNextVersion is
     * non-empty and not the text "null".
     */
    public boolean needUpgrade() {
        return data != null && data.otaEnable && !TextUtils.isEmpty(data.otaNextVersion) && !"null".equals(data.otaNextVersion);
    }

    /**
     * Returns null only when status is 0, data is present and otaEnable is set. Otherwise it
     * returns a message, with a fixed fallback when msg is empty.
     */
    public String getMsg() {
        if (this.status == 0) {
            if (data == null) {
                return "无升级信息";
            }
            if (!data.otaEnable) {
                return "暂时不允许手动升级";
            }
            return null;
        }
        if (msg == null || TextUtils.isEmpty(msg)) {
            return "获取升级信息出错";
        }
        return msg;
    }

    public static class Data {
        public String model;
        public String otaVersion;
        public String otaNextVersion;
        public boolean otaEnable;
    }
}
