/*
 * Renders bytes as lowercase hex, each followed by a space, masking with 0xFF so (byte)-1 prints
 * "ff". There is no zero padding: {0x0A, 0xFF} gives "a ff ". A null array yields null.
 */
package app.auth.error;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public class HexUtils {

    public static String toHexString(@Nullable byte[] buffer) {
        return buffer == null ? null : toHexString(buffer, 0, buffer.length);
    }

    public static String toHexString(@NonNull byte[] buffer, int start, int len) {
        StringBuilder sb = new StringBuilder();

        final int endIndex = start + len;
        int b;
        int i = start;
        while (i < endIndex) {
            b = buffer[i] & 0xFF;
            sb.append(Integer.toHexString(b));
            sb.append(" ");
            i++;
        }
        return sb.toString();
    }
}
