/*
 * Finds characteristics on a connected GATT, decodes little-endian numbers and runs characteristic
 * reads and writes one after another. A GattWriteQueue from newQueue collects operations; execute
 * starts the first one, and next, called from each GATT callback, starts the one after it. running
 * marks the operation whose callback is awaited, and every queue method locks the queue.
 */
package rsd.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.UUID;

/**
 * GATT helpers. A GATT client runs one read or write at a time, so GattWriteQueue keeps the
 * operations in order and starts the next one when the callback of the previous one calls next().
 */
public final class BleUtils {

    private static final String TAG = "BleUtils";

    private BleUtils() {
    }

    /**
     * Each call gives a separate queue, and operations in different queues are not ordered against
     * each other.
     */
    public static GattWriteQueue newQueue() {
        return new GattWriteQueue();
    }

    /**
     * @return the characteristic, or null when the GATT, the service or the characteristic is
     * missing
     */
    public static BluetoothGattCharacteristic findCharacteristic(BluetoothGatt gatt, UUID serviceUuid, UUID characteristicUuid) {
        if (gatt == null) {
            return null;
        }
        BluetoothGattService service = gatt.getService(serviceUuid);
        if (service == null) {
            return null;
        }
        return service.getCharacteristic(characteristicUuid);
    }

    /**
     * Reads len bytes from off as a little-endian number, the byte order of GATT values. Bytes past
     * the end of the array count as 0.
     */
    public static long bytesToLong(byte[] value, int len, int off) {
        long v = 0;
        // The loop stops at len, at 8 bytes so the shift stays within a long, and at the end of
        // the array.
        for (int i = 0; i < len && i < 8 && off + i < value.length; i++) {
            // & 0xFFL keeps each byte unsigned: {0x34, 0x12} with len 2 gives 0x1234 = 4660, and a
            // byte 0xFF adds 255, not -1.
            v |= (value[off + i] & 0xFFL) << (8 * i);
        }
        return v;
    }

    /**
     * Operations run in the order they were added, one at a time per queue, and the queue's
     * monitor guards both fields.
     */
    public static final class GattWriteQueue {

        private static final class Operation {
            final BluetoothGatt gatt;
            final BluetoothGattCharacteristic characteristic;
            final boolean write;

            Operation(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, boolean write) {
                this.gatt = gatt;
                this.characteristic = characteristic;
                this.write = write;
            }
        }

        private final Queue<Operation> operations = new ArrayDeque<>();
        private Operation running;

        /**
         * Queues a read. A missing characteristic is skipped.
         */
        public synchronized void addRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            add(new Operation(gatt, characteristic, false));
        }

        /**
         * Queues a write of the value the characteristic holds when its turn comes.
         */
        public synchronized void addWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            add(new Operation(gatt, characteristic, true));
        }

        private void add(Operation operation) {
            // Null entries never reach the queue, so startNext can use gatt and characteristic
            // without checks.
            if (operation.gatt == null || operation.characteristic == null) {
                Log.e(TAG, "skipped: no gatt or characteristic");
                return;
            }
            // Adding starts nothing; execute or next has to follow.
            operations.add(operation);
        }

        /**
         * Starts the first queued operation unless one is still running on the same GATT. An
         * operation left running on an older, closed GATT gets no callback any more and is
         * dropped.
         */
        public synchronized void execute() {
            if (running != null) {
                Operation head = operations.peek();
                // For example, a write running on gatt A with a read on A at the head waits; with
                // the head on a new gatt B after a reconnect, A's write is given up and B's read
                // starts.
                if (head == null || head.gatt == running.gatt) {
                    return;
                }
                running = null;
            }
            startNext();
        }

        /**
         * Called from each GATT callback: the running operation is done, the next one starts.
         */
        public synchronized void next() {
            // next does not check which operation finished, so one call per started operation
            // keeps at most one running.
            running = null;
            startNext();
        }

        private void startNext() {
            Operation operation;
            // Keeps polling until one operation starts or the queue runs empty, which leaves
            // running null.
            while ((operation = operations.poll()) != null) {
                // Marked running before it starts, in case its callback comes at once on this
                // thread and already calls next().
                running = operation;
                boolean started;
                try {
                    // Both calls return false when the stack refuses, for example while another
                    // request is pending on that GATT.
                    started = operation.write
                            ? operation.gatt.writeCharacteristic(operation.characteristic)
                            : operation.gatt.readCharacteristic(operation.characteristic);
                } catch (RuntimeException e) {
                    // A RuntimeException, such as a SecurityException for a missing permission,
                    // counts as not started.
                    Log.e(TAG, "start", e);
                    started = false;
                }
                if (started) {
                    return;
                }
                running = null;
                // No callback follows an operation that did not start, so the next one goes now.
                Log.e(TAG, (operation.write ? "write" : "read") + " not started: " + operation.characteristic.getUuid());
            }
        }
    }
}
