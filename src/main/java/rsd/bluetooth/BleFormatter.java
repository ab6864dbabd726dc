/*
 * Turns a flag word into names joined by |, walking two parallel tables of Android flag constants
 * and their names. Bits that no table entry covers are appended as one hex number, and an empty
 * result becomes NONE. permissionsToString and propertiesToString only choose which pair of tables
 * to use.
 */
package rsd.bluetooth;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Readable forms of the permission and property flags of a GATT characteristic, for the log.
 */
public final class BleFormatter {

    /**
     * Static helpers only, so no instances are made.
     */
    private BleFormatter() {
    }

    /**
     * PERMISSION_NAMES must keep the same length and order as this array, since index i names flag
     * i.
     */
    private static final int[] PERMISSIONS = {
            BluetoothGattCharacteristic.PERMISSION_READ,
            BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED,
            BluetoothGattCharacteristic.PERMISSION_READ_ENCRYPTED_MITM,
            BluetoothGattCharacteristic.PERMISSION_WRITE,
            BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED,
            BluetoothGattCharacteristic.PERMISSION_WRITE_ENCRYPTED_MITM,
            BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED,
            BluetoothGattCharacteristic.PERMISSION_WRITE_SIGNED_MITM,
    };
    private static final String[] PERMISSION_NAMES = {
            "READ", "READ_ENCRYPTED", "READ_ENCRYPTED_MITM", "WRITE", "WRITE_ENCRYPTED",
            "WRITE_ENCRYPTED_MITM", "WRITE_SIGNED", "WRITE_SIGNED_MITM",
    };

    /**
     * Paired with PROPERTY_NAMES the same way; these eight properties cover bits 0x01 to 0x80.
     */
    private static final int[] PROPERTIES = {
            BluetoothGattCharacteristic.PROPERTY_BROADCAST,
            BluetoothGattCharacteristic.PROPERTY_READ,
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
            BluetoothGattCharacteristic.PROPERTY_WRITE,
            BluetoothGattCharacteristic.PROPERTY_NOTIFY,
            BluetoothGattCharacteristic.PROPERTY_INDICATE,
            BluetoothGattCharacteristic.PROPERTY_SIGNED_WRITE,
            BluetoothGattCharacteristic.PROPERTY_EXTENDED_PROPS,
    };
    private static final String[] PROPERTY_NAMES = {
            "BROADCAST", "READ", "WRITE_NO_RESPONSE", "WRITE", "NOTIFY", "INDICATE", "SIGNED_WRITE",
            "EXTENDED_PROPS",
    };

    /**
     * For example PERMISSION_READ | PERMISSION_WRITE gives "READ|WRITE", and 0 gives "NONE".
     */
    public static String permissionsToString(int permissions) {
        return flagsToString(permissions, PERMISSIONS, PERMISSION_NAMES);
    }

    /**
     * For example PROPERTY_READ | PROPERTY_NOTIFY gives "READ|NOTIFY", and 0 gives "NONE".
     */
    public static String propertiesToString(int properties) {
        return flagsToString(properties, PROPERTIES, PROPERTY_NAMES);
    }

    private static String flagsToString(int value, int[] flags, String[] names) {
        StringBuilder sb = new StringBuilder();
        // rest starts with all the bits and loses each named one, so it ends with the bits that
        // have no name.
        int rest = value;
        for (int i = 0; i < flags.length; i++) {
            // This tests value, not rest, so the table order decides the order in which names
            // appear.
            if ((value & flags[i]) != 0) {
                if (sb.length() > 0) {
                    sb.append('|');
                }
                sb.append(names[i]);
                rest &= ~flags[i];
            }
        }
        // Bits without a name are kept in hex so that nothing is hidden from the log.
        if (rest != 0) {
            if (sb.length() > 0) {
                sb.append('|');
            }
            // For example, permissions 0x19 give READ|WRITE|0x8, since bit 0x8 has no name; a
            // negative value prints its high bits as eight hex digits.
            sb.append("0x").append(Integer.toHexString(rest));
        }
        return sb.length() == 0 ? "NONE" : sb.toString();
    }
}
