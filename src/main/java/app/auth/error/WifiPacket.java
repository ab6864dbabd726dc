/*
 * Builds the framed UDP packets sent to the device: a 2-byte head, a total-length byte, byte 3 set
 * to 129, a command byte, the payload, an XOR checksum and a 2-byte tail. Command 1 carries the
 * UUID prefixed with "RSDWIFI:", and command 2 carries the feed id, access key and user id. Both
 * builders return null on unusable input.
 */
package app.auth.error;

import android.support.annotation.Nullable;
import android.text.TextUtils;

public class WifiPacket {

    /**
     * 包头
     */
    public static final byte[] PACKET_HEAD = {(byte) 0xbb, (byte) 0x44};
    /**
     * 包尾
     */
    public static final byte[] PACKET_TAIL = {(byte) 0x44, (byte) 0xbb};

    public static byte[] buildUuidPacket(@Nullable String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        String key = "RSDWIFI:" + uuid;
        byte[] data = key.getBytes();
        byte[] buffer = new byte[8 + data.length];
        buffer[0] = PACKET_HEAD[0];
        buffer[1] = PACKET_HEAD[1];
        // Total length in one byte; for example "RSDWIFI:ab" gives 10 payload bytes and a length
        // of 18.
        buffer[2] = (byte) buffer.length;
        buffer[3] = (byte) 129;
        buffer[4] = (byte) 1;
        System.arraycopy(data, 0, buffer, 5, data.length);
        buffer[buffer.length - 2] = PACKET_TAIL[0];
        buffer[buffer.length - 1] = PACKET_TAIL[1];
        // The tail is written before the checksum, but the checksum only reads bytes 2 to
        // length-4, so the head, the tail and its own slot are excluded.
        byte xor = computeXor(buffer);
        buffer[buffer.length - 3] = xor;
        return buffer;
    }

    /**
     * The payload is feedid:accesskey:userId, e.g. 7:k:3; an empty access key or a negative userId
     * gives null.
     */
    public static byte[] buildFeedIdPacket(int feedid, @Nullable String accesskey, int userId) {
        if (TextUtils.isEmpty(accesskey)
                || userId < 0) {
            return null;
        }
        String key = feedid + ":" + accesskey + ":" + userId;
        byte[] data = key.getBytes();

        byte[] buffer = new byte[8 + data.length];
        buffer[0] = PACKET_HEAD[0];
        buffer[1] = PACKET_HEAD[1];
        buffer[2] = (byte) buffer.length;
        buffer[3] = (byte) 129;
        buffer[4] = (byte) 2;
        System.arraycopy(data, 0, buffer, 5, data.length);
        buffer[buffer.length - 2] = PACKET_TAIL[0];
        buffer[buffer.length - 1] = PACKET_TAIL[1];
        byte xor = computeXor(buffer);
        buffer[buffer.length - 3] = xor;
        return buffer;
    }


    /**
     * XORs bytes 2 to length-4, i.e. the length, byte 3, command and payload; for an 18-byte
     * packet that is bytes 2 to 14, and the result is stored at index 15.
     */
    private static byte computeXor(byte[] packData) {
        byte xor = packData[2];
        for (int ln = 3; ln < (packData.length - 3); ln++) {
            xor = (byte) (packData[ln] ^ xor);
        }
        return xor;
    }
}
