/*
 * Reads this app's own PackageInfo and returns its version name and code, falling back to an empty
 * string and 0.
 */
package com.vendor.smarthome.wifiapp.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Version name and code of the installed package, as the about screen shows them.
 */
public class AppInfo {

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flags 0 asks for no extra package data.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A NameNotFoundException becomes null, which both getters map to their fallback
            // value.
            return null;
        }
    }

    /**
     * Returns "" when the package cannot be read.
     */
    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Returns 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }
}
