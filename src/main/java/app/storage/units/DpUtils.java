/*
 * Converts dp to pixels, rounding half up: 3dp at density 1.5 is 4.5, plus 0.5, giving 5.
 */
package app.storage.units;

import android.content.Context;
import android.util.TypedValue;

public class DpUtils {
    public static int dpToPx(Context context, float dpVal) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics()) + 0.5f);
    }
}
