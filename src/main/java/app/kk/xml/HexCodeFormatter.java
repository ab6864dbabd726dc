/*
 * Turns a carrier frequency and a pulse list into one comma-separated string of lowercase
 * hexadecimal numbers, with the frequency first. One method takes decimal text with optional '&'
 * alternatives, and the other takes a ready int array.
 */
package app.kk.xml;

import android.util.SparseIntArray;

public class HexCodeFormatter {

    /**
     * 生成遥控编码字符串
     *
     * @param indexCache 每个含"&"的位置上次选用的下标，为null时总取第一个
     */
    public static String buildCodeString(int frequency_value, String hex_pulse, SparseIntArray indexCache) {
        String[] str_array = hex_pulse.split(",");
        StringBuilder builder = new StringBuilder();
        builder.append(Integer.toHexString(frequency_value));
        for (int i = 0; i < str_array.length; i++) {
            String str = str_array[i];
            if (str.contains("&")) {
                String[] temp = str.split("&");
                if (indexCache == null) {
                    str = temp[0];
                } else {
                    // With a cache, each '&' position steps to its next alternative on every call
                    // and wraps to 0 after the last one. For "10&20,30" at frequency 38000,
                    // successive calls give "9470,a,1e", "9470,14,1e", "9470,a,1e".
                    int index = indexCache.get(i, -1);
                    if (index > -1 && index < (temp.length - 1)) {
                        index += 1;
                    } else {
                        index = 0;
                    }
                    str = temp[index];
                    indexCache.put(i, index);
                }
            }
            builder.append(',').append(Integer.toHexString(Integer.parseInt(str.trim())));
        }
        return builder.toString();
    }

    /**
     * 生成遥控编码字符串。
     */
    public static String buildHexCodeString(int frequency_value, int[] left_pulses) {
        // Null or empty pulses yield null rather than a frequency-only string.
        if (left_pulses == null || left_pulses.length < 1) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(Integer.toHexString(frequency_value));
        for (int left_pulse : left_pulses) {
            builder.append(',').append(Integer.toHexString(left_pulse));
        }
        return builder.toString();
    }


}
