/*
 * Checks HexCodeFormatter's output: the carrier frequency, then each pulse, all in lower-case hex
 * and joined by commas.
 */
package app.kk.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.util.SparseIntArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HexCodeFormatterTest {

    @Test
    public void alternativePulsesRotatePerSend() {
        SparseIntArray cache = new SparseIntArray();
        String pulses = "9000,4500&200,100";
        // 38000 is 9470 in hex, 9000 is 2328 and 4500 is 1194. The field "4500&200" offers two
        // alternatives, and this first send takes 4500.
        assertEquals("9470,2328,1194,64", HexCodeFormatter.buildCodeString(38000, pulses, cache));
        // The cache remembers the last choice, so the next send takes the other alternative, 200
        // (c8).
        assertEquals("9470,2328,c8,64", HexCodeFormatter.buildCodeString(38000, pulses, cache));
        // With two alternatives, the third send wraps back to 4500.
        assertEquals("9470,2328,1194,64", HexCodeFormatter.buildCodeString(38000, pulses, cache));
        // Without a cache, the first alternative is used.
        assertEquals("9470,2328,1194,64", HexCodeFormatter.buildCodeString(38000, pulses, null));
    }

    @Test
    public void pulseArrayIsWrittenInHexAndEmptyGivesNull() {
        assertEquals("9470,2328,1194", HexCodeFormatter.buildHexCodeString(38000, new int[]{9000, 4500}));
        // No pulses gives null, not a string holding only the frequency.
        assertNull(HexCodeFormatter.buildHexCodeString(38000, new int[0]));
    }
}
