/*
 * Takes a random UUID and strips its four hyphens, which leaves 32 lowercase hex digits.
 */
package app.storage;

import java.util.UUID;

public class RandomUtils {

    /**
     * A random id of 32 hex digits, used as an upload's file name.
     */
    public static String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
