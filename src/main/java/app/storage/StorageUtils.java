/*
 * Reports whether external storage is currently mounted for read and write.
 */
package app.storage;

import android.os.Environment;

public class StorageUtils {
    public static boolean isMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }
}
