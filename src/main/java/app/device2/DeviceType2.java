/*
 * Lists each supported device model with its display tag, brand, device and model codes, drawable
 * ids and a link-type number. Its constructor joins these codes into an 8-character id prefix.
 * fromUuid matches that prefix against constant names to recover a model, and getUuidSuffix
 * returns an id's last three characters.
 */
package app.device2;

import android.text.TextUtils;

import com.brirebex.smarthome.rsd_api.R;

/**
 * 设备类型
 */
public enum DeviceType2 {

    /**
     * 音箱
     */
    ATARWBA3("小飞音箱", "TAR", "WB", "A3", R.drawable.atarwba3, R.drawable.atarwba3_add, R.drawable.atarwba3_large, 1),

    /**
     * 插座
     */
    ATARW1A2("插座(乐鑫)", "TAR", "W1", "A2", R.drawable.atarw1a2, R.drawable.atarw1a2_add, R.drawable.atarw1a2_large, 1),

    /**
     * 单火线一路开关
     */
    ATARS1Aa("单火一键开关", "TAR", "S1", "Aa", R.drawable.atars1aa, R.drawable.atars1aa, R.drawable.atars1aa_large, 5),

    /**
     * 单火线双路开关
     */
    ATARS1Ab("单火二键开关", "TAR", "S1", "Ab", R.drawable.atars1ab, R.drawable.atars1ab, R.drawable.atars1ab_large, 5),

    /**
     * 单火线三路开关
     */
    ATARS1Ac("单火三键开关", "TAR", "S1", "Ac", R.drawable.atars1ac, R.drawable.atars1ac, R.drawable.atars1ac_large, 5),

    /**
     * 窗帘
     */
    ATARS4A1("单火窗帘电机", "TAR", "S4", "A1", R.drawable.curtain, R.drawable.curtain_add, R.drawable.curtain_large, 5),

    /**
     * Constants go above this semicolon. Each name must equal its computed prefix, because
     * fromUuid looks constants up by name.
     */
    ;

    /**
     * 从设备Id的前8位转换
     */
    public static DeviceType2 fromUuid(String did) {
        // Null, empty or ids shorter than 8 characters give null; "ATARS1Ab0001" selects ATARS1Ab
        // from its first 8 characters.
        if (!TextUtils.isEmpty(did) && did.length() >= 8) {
            try {
                String prefix = did.substring(0, 8);
                return valueOf(prefix);
            } catch (Exception e) {
                // valueOf throws for an unlisted prefix, and that becomes null here.
                return null;
            }
        }
        return null;
    }

    /**
     * 获取Uuid的后3位
     */
    public static String getUuidSuffix(String uuid) {
        // Eight prefix characters plus three suffix characters make the minimum of 11:
        // "ATARS1Ab123" gives "123".
        if (!TextUtils.isEmpty(uuid) && uuid.length() >= 11) {
            return uuid.substring(uuid.length() - 3, uuid.length());
        }
        return null;
    }

    public final String uuidVersion = "A";

    /**
     * 设备UUID前缀
     */
    public final String prefix;

    /**
     * 显示，可以是中文
     */
    public final String tag;

    /**
     * 产品的大类
     */
    public final String brand;

    /**
     * 区分产品大类
     */
    public final String device;

    /**
     * 区分产品小类
     */
    public final String model;

    /**
     * 设备图标
     */
     public final int iconResId;

    /**
     * 添加设备图标
     */
    public final int addIconResId;

    /**
     * 大图标
     */
    public final int largeIconResId;

    /**
     * 支持配网方式
     */
    public final int sourceLinkType;

    DeviceType2(String tag, String brand, String device, String model, int iconResId, int addIconResId, int largeIconResId, int sourceLinkType) {
        this.tag = tag;
        this.brand = brand;
        this.device = device;
        this.model = model;
        // uuidVersion is a constant final field and is already set here, so ATARS1Ab gets
        // "A"+"TAR"+"S1"+"Ab" = "ATARS1Ab".
        this.prefix = uuidVersion + brand + device + model;
        this.iconResId = iconResId;
        this.addIconResId = addIconResId;
        this.largeIconResId = largeIconResId;
        this.sourceLinkType = sourceLinkType;
    }

}
