/*
 * Constant UUIDs that the Bluetooth code uses to look up services and characteristics. The SIG
 * ones are built from 16-bit numbers, and the Wi-Fi set-up ones are spelled out in full.
 */
package rsd.bluetooth;

import java.util.UUID;

/**
 * UUIDs of the speaker's GATT server. The device name, device information and battery entries are
 * the standard Bluetooth SIG numbers; the Wi-Fi set-up service and its characteristics are the
 * project's own fixed numbers, which the speaker advertises and serves.
 */
public final class BleUuids {

    private BleUuids() {
    }

    /**
     * Puts the 16-bit number into the Bluetooth Base UUID, so 0x2A19 gives
     * 00002a19-0000-1000-8000-00805f9b34fb; UUID compares by value, so the lowercase hex matches
     * any spelling.
     */
    private static UUID sig(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }

    /**
     * Generic Access service and its Device Name characteristic.
     */
    public static final UUID DEVICE_NAME_SERVICE_UUID = sig(0x1800);
    public static final UUID DEVICE_NAME_UUID = sig(0x2A00);

    /**
     * Device Information and Battery characteristics, only logged.
     */
    public static final UUID SYSTEM_ID_UUID = sig(0x2A23);
    public static final UUID MODEL_NUMBER_UUID = sig(0x2A24);
    public static final UUID MANUFACTURER_NAME_UUID = sig(0x2A29);
    public static final UUID BATTERY_LEVEL_UUID = sig(0x2A19);

    /**
     * The Wi-Fi set-up service. Each config characteristic holds its value as text.
     */
    public static final UUID WIFI_INTRODUCER_SERVICE_UUID = UUID.fromString("6e5a0001-3c1f-4b8e-9d27-a41c0f6b2e90");
    /**
     * Each characteristic of the set-up service has its own fixed UUID, which must match the
     * speaker's exactly, since lookups compare the whole value.
     */
    public static final UUID WIFI_INTRODUCER_CONFIG_NW_SECURITY_UUID = UUID.fromString("6e5a0002-3c1f-4b8e-9d27-a41c0f6b2e90");
    public static final UUID WIFI_INTRODUCER_CONFIG_NW_SSID_UUID = UUID.fromString("6e5a0003-3c1f-4b8e-9d27-a41c0f6b2e90");
    public static final UUID WIFI_INTRODUCER_CONFIG_NW_PASSPHRASE_UUID = UUID.fromString("6e5a0004-3c1f-4b8e-9d27-a41c0f6b2e90");
    public static final UUID WIFI_INTRODUCER_CONFIG_NW_IP_UUID = UUID.fromString("6e5a0005-3c1f-4b8e-9d27-a41c0f6b2e90");
    public static final UUID WIFI_INTRODUCER_CONFIG_NW_ACCOUNT_UUID = UUID.fromString("6e5a0006-3c1f-4b8e-9d27-a41c0f6b2e90");
    public static final UUID WIFI_INTRODUCER_CONFIG_NW_HIDE_UUID = UUID.fromString("6e5a0007-3c1f-4b8e-9d27-a41c0f6b2e90");
    public static final UUID WIFI_INTRODUCER_CONFIG_CHAR_NOTIFY_VALUE_UUID = UUID.fromString("6e5a0008-3c1f-4b8e-9d27-a41c0f6b2e90");
}
