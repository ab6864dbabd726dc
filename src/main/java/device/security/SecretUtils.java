/*
 * Derives the device activation secret from its uuid alone, so a given uuid always gives the same
 * secret.
 */
package device.security;

import com.brarevo.http.entity.Md5Utils;

import java.util.Locale;

/**
 * The activation secret that /device/activat sends as secretpw and the device cloud checks.
 */
public class SecretUtils {

    /**
     * The upper-case MD5 hex of the device uuid.
     */
    public static String createSecretPassword(String uuid) {
        // Locale.ROOT keeps the case change independent of the device language.
        return Md5Utils.md5(uuid).toUpperCase(Locale.ROOT);
    }
}
