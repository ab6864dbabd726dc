/*
 * Static pass-through: the result is exactly what AppInfo.getVersionCode returns for the context.
 */
package app.storage.data.local.util;

import android.content.Context;

import com.vendor.smarthome.wifiapp.storage.AppInfo;

public class AppStorage {

    /**
     * The installed version code of this app, or 0 when the package cannot be read.
     */
    public static int getVersionCode(Context context) {
        return AppInfo.getVersionCode(context);
    }
}
