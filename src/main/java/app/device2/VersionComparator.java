/*
 * Decides whether a three-part dotted version is newer than the current one, comparing parts left
 * to right up to the first difference.
 */
package app.device2;

import android.text.TextUtils;

public class VersionComparator {
    public static boolean isNewerVersion(String newVersion, String curVerion) {
        if(TextUtils.isEmpty(newVersion) || TextUtils.isEmpty(curVerion)) {
            return false;
        }

        if (TextUtils.equals(newVersion, curVerion)) {
            return false;
        }

        String[] newVersionArray = newVersion.split("\\.");
        if (newVersionArray.length != 3) return false;

        String[] curVersionArray = curVerion.split("\\.");
        // A current version without exactly three parts always counts as older.
        if (curVersionArray.length != 3) return true;

        // split drops trailing empty parts, so only inner empty ones such as "1..3" reach this
        // check.
        for (int i = 0; i < 3; i++) {
            if (TextUtils.isEmpty(newVersionArray[i]) || TextUtils.isEmpty(curVersionArray[i]))
                return true;
            else {
                if (!newVersionArray[i].equals(curVersionArray[i])) {
                    // A part that is not a number (such as "3-beta") counts as an empty one.
                    try {
                        int n = Integer.parseInt(newVersionArray[i]);
                        int c = Integer.parseInt(curVersionArray[i]);
                        // "1.10.0" against "1.9.3" first differs in the middle part, and 10 > 9
                        // gives true; "1.02.0" against "1.2.0" gives false.
                        return n > c;
                    } catch (NumberFormatException e) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
