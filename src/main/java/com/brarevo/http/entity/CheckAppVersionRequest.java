/*
 * Request body naming an OS type, a category code and the installed version code, plus a static
 * lookup from a uuid string to a category code. The two private arrays hold their codes in the
 * same slot order, housekeeper, device manager, firmware, so each INDEX_CATEGORY constant picks
 * the matching slot in either array.
 */
package com.brarevo.http.entity;

import android.text.TextUtils;

public class CheckAppVersionRequest {

    public static final String CATEGORY_ANDROID_PAD_APK = "2";
    public static final String CATEGORY_ANDROID_PHONE_APK = "1";
    public static final String CATEGORY_ANDROID_WIFI_PHONE_APK = "31";//wifi模块

    public static final String CATEGORY_IOS_CODE_HOTUPDATE = "3";//ios 热更新

    public static final String CATEGORY_ANDROID_XIAOFEI = "200";//小飞助理

    public static final String OSTYPE_ANDROID = "1";
    public static final String OSTYPE_IOS = "2";
    public static final String OSTYPE_OTHER = "3";

    private static final String ATARWBB5_DevManager = "69";
    private static final String ATARWBA2_DevManager = "37";

    private static final String ATARWBB5_FIRMWARE = "76";
    private static final String ATARWBA2_FIRMWARE = "39";

    private static final String ATARWBB5_HouseKeeper = "70";
    private static final String ATARWBA2_HouseKeeper = "38";

    private static final String[] CATEGORY_ATARWBA2 = {
            ATARWBA2_HouseKeeper,
            ATARWBA2_DevManager,
            ATARWBA2_FIRMWARE};

    private static final String[] CATEGORY_ATARWBB5 = {
            ATARWBB5_HouseKeeper,
            ATARWBB5_DevManager,
            ATARWBB5_FIRMWARE};

    /**
     * Valid indexes are 0 to 2; any other index makes getCategory throw
     * ArrayIndexOutOfBoundsException once the uuid matches.
     */
    public static final int INDEX_CATEGORY_HouseKeeper = 0;
    public static final int INDEX_CATEGORY_DevManager = 1;
    public static final int INDEX_CATEGORY_FIRMWARE = 2;

    /**
     * 根据UUID和指定位置获取品类
     *
     * @param uuid              ATARWBA2 ATARWBB5
     * @param INDEX_CATEGORY_XX 三个品类的都是位置一一对应
     */
    public static String getCategory(String uuid, int INDEX_CATEGORY_XX) {

        // Example: "ATARWBA2" with INDEX_CATEGORY_FIRMWARE (2) returns "39"; TextUtils.equals lets
        // a null uuid fall through without throwing.
        if (TextUtils.equals(uuid, "ATARWBA2")) {
            return CATEGORY_ATARWBA2[INDEX_CATEGORY_XX];
        }

        // The same index with "ATARWBB5" returns "76".
        if (TextUtils.equals(uuid, "ATARWBB5")) {
            return CATEGORY_ATARWBB5[INDEX_CATEGORY_XX];
        }

        // Any other uuid, null included, gives null, and the index is never used.
        return null;
    }

    public String ostype;

    public String category;

    public String oldversioncode;

    public CheckAppVersionRequest() {
    }

    /**
     * Arguments follow field order; the no-argument constructor leaves all three fields null.
     */
    public CheckAppVersionRequest(String ostype, String category, String oldversioncode) {
        this.ostype = ostype;
        this.category = category;
        this.oldversioncode = oldversioncode;
    }

    @Override
    public String toString() {
        return "CheckAppVersionRequest{" +
                "ostype='" + ostype + '\'' +
                ", category='" + category + '\'' +
                ", oldversioncode='" + oldversioncode + '\'' +
                '}';
    }
}
