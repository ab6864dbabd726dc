/*
 * Stand-in for the air-conditioner manager of the IR code library, which no registry serves. It
 * keeps the state of one air conditioner and computes its infrared pulses from that state and the
 * remote's data, with this project's own plain encoding described here.
 *
 * Remote data: the exts of kk/IrRemoteController.xml, tag -> value, decimal numbers:
 *   1  lead          "mark,space"    µs of the pulse pair that opens a frame (required)
 *   2  bit           "mark,0,1"      µs of a bit's mark, then of the space after it for a 0 and
 *                                    for a 1 (required)
 *   3  address       "n"             first byte of every frame, 0..255 (default 0)
 *   4  modes         "m,m,..."       modes the unit has, in the order the mode key steps through
 *                                    them; 0 cool, 1 heat, 2 auto, 3 fan, 4 dry (default 0,1,2,3,4)
 *   5  temperature   "min,max"       settable range in °C (default 16,30)
 *   6  speeds        "s,s,..."       wind speeds; 0 auto, 1..3 (default 0,1,2,3)
 *   7  directions    "d,d,..."       up/down wind directions; 0 swing, 1..3 fixed (default 0,1,2,3)
 *   8  fixed temperature modes "m,..."  modes in which the temperature cannot be set (default none)
 *   9  fixed speed modes       "m,..."  modes in which the wind speed cannot be set (default none)
 *
 * Frame (getPatterns): lead mark, lead space, then 4 bytes sent least significant bit first, each
 * bit a mark and the space of a 0 or a 1, then one closing mark:
 *   byte 0  address
 *   byte 1  bit 0 power (1 on), bits 1-3 mode, bits 4-5 wind speed (0 in a fixed speed mode),
 *           bits 6-7 up/down direction
 *   byte 2  temperature in °C
 *   byte 3  sum of bytes 0-2, modulo 256
 * So a frame holds 2 + 32 * 2 + 1 = 67 pulse lengths in µs, marks and spaces alternating.
 *
 * State string (restoreState / saveState): "power,mode,temperature,windSpeed,udDirect" with power
 * 0 on and 1 off, e.g. "1,0,26,0,0". "" restores the default state: off, cool, 26 °C, auto speed,
 * swing. Values this remote does not have fall back to its first mode, speed or direction and
 * into its temperature range.
 */
package app.background;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.background.model.ac.AcWindDirection;

public class IrManager {

    public static final int POWER_ON = 0;
    public static final int POWER_OFF = 1;

    private static final int TAG_LEAD = 1;
    private static final int TAG_BIT = 2;
    private static final int TAG_ADDRESS = 3;
    private static final int TAG_MODES = 4;
    private static final int TAG_TEMPERATURE = 5;
    private static final int TAG_SPEEDS = 6;
    private static final int TAG_DIRECTIONS = 7;
    private static final int TAG_FIXED_TEMPERATURE_MODES = 8;
    private static final int TAG_FIXED_SPEED_MODES = 9;

    private int[] lead;
    private int[] bit;
    private int address;
    private List<Integer> modes = list(0, 1, 2, 3, 4);
    private int minTemperature = 16;
    private int maxTemperature = 30;
    private List<Integer> speeds = list(0, 1, 2, 3);
    private List<Integer> directions = list(0, 1, 2, 3);
    private List<Integer> fixedTemperatureModes = new ArrayList<>();
    private List<Integer> fixedSpeedModes = new ArrayList<>();

    private int power = POWER_OFF;
    private int mode = 0;
    private int temperature = 26;
    private int windSpeed = 0;
    private int udDirect = 0;

    /**
     * Takes the remote's data. Neither the remote id nor a key list is needed: every frame is
     * computed from the exts. Without a valid lead and bit entry the manager stays not ready.
     */
    public void init(int remoteId, HashMap<Integer, String> exts, List<?> keys) {
        this.lead = null;
        this.bit = null;
        if (exts == null) {
            return;
        }
        int[] leadValues = ints(exts.get(TAG_LEAD));
        int[] bitValues = ints(exts.get(TAG_BIT));
        if (exts.containsKey(TAG_ADDRESS)) {
            address = Integer.parseInt(exts.get(TAG_ADDRESS).trim()) & 0xFF;
        }
        if (exts.containsKey(TAG_MODES)) {
            modes = toList(ints(exts.get(TAG_MODES)));
        }
        if (exts.containsKey(TAG_TEMPERATURE)) {
            int[] range = ints(exts.get(TAG_TEMPERATURE));
            if (range.length == 2 && range[0] <= range[1]) {
                minTemperature = range[0];
                maxTemperature = range[1];
            }
        }
        if (exts.containsKey(TAG_SPEEDS)) {
            speeds = toList(ints(exts.get(TAG_SPEEDS)));
        }
        if (exts.containsKey(TAG_DIRECTIONS)) {
            directions = toList(ints(exts.get(TAG_DIRECTIONS)));
        }
        if (exts.containsKey(TAG_FIXED_TEMPERATURE_MODES)) {
            fixedTemperatureModes = toList(ints(exts.get(TAG_FIXED_TEMPERATURE_MODES)));
        }
        if (exts.containsKey(TAG_FIXED_SPEED_MODES)) {
            fixedSpeedModes = toList(ints(exts.get(TAG_FIXED_SPEED_MODES)));
        }
        if (leadValues.length == 2 && bitValues.length == 3 && !modes.isEmpty()
                && !speeds.isEmpty() && !directions.isEmpty()) {
            lead = leadValues;
            bit = bitValues;
        }
        applyState(power, mode, temperature, windSpeed, udDirect);
    }

    /**
     * True until init has been given usable remote data.
     */
    public boolean isNotReady() {
        return lead == null || bit == null;
    }

    /**
     * Sets the state from a string written by saveState; "" or null gives the default state. A
     * malformed string throws IllegalArgumentException and leaves the state as it was.
     */
    public void restoreState(String state) {
        if (state == null || state.trim().isEmpty()) {
            applyState(POWER_OFF, 0, 26, 0, 0);
            return;
        }
        int[] values = ints(state);
        if (values.length != 5) {
            throw new IllegalArgumentException("AC state needs 5 values: " + state);
        }
        applyState(values[0], values[1], values[2], values[3], values[4]);
    }

    public String saveState() {
        return power + "," + mode + "," + temperature + "," + windSpeed + "," + udDirect;
    }

    /**
     * @return 0 on, 1 off
     */
    public int getPowerState() {
        return power;
    }

    public void changePowerState() {
        power = power == POWER_ON ? POWER_OFF : POWER_ON;
    }

    /**
     * @return 0 cool, 1 heat, 2 auto, 3 fan, 4 dry
     */
    public int getMode() {
        return mode;
    }

    /**
     * Steps to the next mode this remote has, after the last back to the first.
     */
    public void changeMode() {
        int index = modes.indexOf(mode);
        mode = modes.get((index + 1) % modes.size());
    }

    /**
     * A mode the remote does not have is ignored.
     */
    public void setMode(int mode) {
        if (modes.contains(mode)) {
            this.mode = mode;
        }
    }

    public AcWindDirection.UDDirectType getUDDirectType() {
        if (!directions.contains(0)) {
            return AcWindDirection.UDDirectType.UDDIRECT_ONLY_FIX;
        }
        if (directions.size() == 1) {
            return AcWindDirection.UDDirectType.UDDIRECT_ONLY_SWING;
        }
        return AcWindDirection.UDDirectType.UDDIRECT_FULL;
    }

    /**
     * @return 0 swing, 1..3 a fixed direction
     */
    public int getUDDirect() {
        return udDirect;
    }

    /**
     * A direction the remote does not have is ignored.
     */
    public void setUDDirect(int direct) {
        if (directions.contains(direct)) {
            this.udDirect = direct;
        }
    }

    public boolean isWindSpeedAdjustable() {
        return speeds.size() > 1 && !fixedSpeedModes.contains(mode);
    }

    /**
     * @return 0 auto, 1..3
     */
    public int getWindSpeed() {
        return windSpeed;
    }

    /**
     * Ignored in a fixed speed mode and for a speed the remote does not have.
     */
    public void setWindSpeed(int speed) {
        if (isWindSpeedAdjustable() && speeds.contains(speed)) {
            this.windSpeed = speed;
        }
    }

    public boolean isTemperatureAdjustable() {
        return !fixedTemperatureModes.contains(mode);
    }

    public int getTemperature() {
        return temperature;
    }

    /**
     * Ignored in a fixed temperature mode and outside the remote's range.
     */
    public void setTemperature(int temperature) {
        if (isTemperatureAdjustable() && temperature >= minTemperature && temperature <= maxTemperature) {
            this.temperature = temperature;
        }
    }

    /**
     * The pulse lengths in µs of the frame for the current state; empty while not ready.
     */
    public int[] getPatterns() {
        if (isNotReady()) {
            return new int[0];
        }
        int speed = fixedSpeedModes.contains(mode) ? 0 : windSpeed;
        int[] bytes = new int[4];
        bytes[0] = address;
        bytes[1] = (power == POWER_ON ? 1 : 0) | (mode & 0x7) << 1 | (speed & 0x3) << 4 | (udDirect & 0x3) << 6;
        bytes[2] = temperature & 0xFF;
        bytes[3] = (bytes[0] + bytes[1] + bytes[2]) & 0xFF;

        int[] pulses = new int[2 + bytes.length * 8 * 2 + 1];
        int p = 0;
        pulses[p++] = lead[0];
        pulses[p++] = lead[1];
        for (int value : bytes) {
            for (int i = 0; i < 8; i++) {
                pulses[p++] = bit[0];
                pulses[p++] = ((value >> i) & 1) == 1 ? bit[2] : bit[1];
            }
        }
        pulses[p] = bit[0];
        return pulses;
    }

    private void applyState(int power, int mode, int temperature, int windSpeed, int udDirect) {
        this.power = power == POWER_ON ? POWER_ON : POWER_OFF;
        this.mode = modes.contains(mode) ? mode : modes.get(0);
        this.temperature = Math.max(minTemperature, Math.min(maxTemperature, temperature));
        this.windSpeed = speeds.contains(windSpeed) ? windSpeed : speeds.get(0);
        this.udDirect = directions.contains(udDirect) ? udDirect : directions.get(0);
    }

    private static int[] ints(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new int[0];
        }
        String[] items = text.split(",");
        int[] values = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            values[i] = Integer.parseInt(items[i].trim());
        }
        return values;
    }

    private static List<Integer> toList(int[] values) {
        List<Integer> result = new ArrayList<>(values.length);
        for (int value : values) {
            result.add(value);
        }
        return result;
    }

    private static List<Integer> list(Integer... values) {
        List<Integer> result = new ArrayList<>();
        for (Integer value : values) {
            result.add(value);
        }
        return result;
    }
}
