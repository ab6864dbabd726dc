/*
 * Static pass-through: the secret is exactly what SecretUtils.createSecretPassword returns for the
 * uuid.
 */
package app.secret;

import device.security.SecretUtils;

/**
 * The activation secret of a speaker's uuid, by the same rule as the Wi-Fi devices.
 */
public class DeviceSecret {

    public static String generate(String uuid) {
        return SecretUtils.createSecretPassword(uuid);
    }
}
