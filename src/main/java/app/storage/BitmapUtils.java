/*
 * Static bitmap helpers. drawableToBitmap returns a new ARGB_8888 bitmap for any non-null
 * drawable. decodeSampledBitmap decodes a file twice, first for its size only and then at the
 * chosen sample.
 */
package app.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtils {

    /**
     * Draws the drawable into a new bitmap of its intrinsic size (1 x 1 when it has none). A
     * BitmapDrawable gives a copy of its bitmap, so the caller may recycle the result. Returns
     * null for a null drawable.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable without a bitmap falls through and is drawn like any other drawable.
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                return bitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
        }
        // A plain colour drawable, for one, reports -1 here, which is raised to 1.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes the image file at path, sampled down by the largest power of two that still leaves it
     * at least reqWidth by reqHeight. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // With inJustDecodeBounds no bitmap is returned, and a missing or unreadable file leaves
        // the size at -1.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }

        int inSampleSize = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // Uses integer division. For a 4000 x 3000 file and 1000 x 700 required, sample 2
            // leaves 2000 x 1500 and 4 leaves 1000 x 750. Sample 8 would leave only 500 wide, so 4
            // is used. A non-positive requirement keeps the sample at 1.
            while (options.outWidth / (inSampleSize * 2) >= reqWidth
                    && options.outHeight / (inSampleSize * 2) >= reqHeight) {
                inSampleSize *= 2;
            }
        }

        // The flag is cleared again, or the second decode would also return only the size.
        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
