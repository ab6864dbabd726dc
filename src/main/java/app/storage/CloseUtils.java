/*
 * Static helper that closes a Closeable. It returns at once on null, and it prints the stack trace
 * of an IOException instead of throwing it. The private constructor keeps the class from being
 * instantiated.
 */
package app.storage;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes streams in finally blocks, where a failure to close is only printed.
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
