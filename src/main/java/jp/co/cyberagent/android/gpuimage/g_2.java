/*
 * Uploads a bitmap as the renderer's texture d, padding an odd width to an even one and recording
 * the padding in m.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.Canvas;

class g_2 implements Runnable {
    final Bitmap a;
    final h_2 c;
    final boolean b;

    g_2(h_2 renderer, Bitmap bitmap, boolean keepTexture) {
        this.c = renderer;
        this.a = bitmap;
        this.b = keepTexture;
    }

    @Override
    public void run() {
        Bitmap bitmapCopy = null;
        //解决奇数像素问题
        if (a.getWidth() % 2 == 1) {
            // A 641x480 bitmap is drawn at the left of a transparent 642x480 copy and m becomes 1;
            // even widths use the bitmap as it is, with m set to 0.
            bitmapCopy = Bitmap.createBitmap(a.getWidth() + 1, a.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas can = new Canvas(bitmapCopy);
            can.drawARGB(0, 0, 0, 0);
            can.drawBitmap(a, 0, 0, null);
            c.m = 1;
        } else {
            c.m = 0;
        }
        c.d = jp.co.cyberagent.android.gpuimage.b.a_2.a(bitmapCopy != null ? bitmapCopy : a, c.d, b);
        if (bitmapCopy != null) {
            // Only the temporary copy is recycled here, never bitmap a.
            bitmapCopy.recycle();
        }
        // k and l keep the unpadded size, so k is 641 in the example.
        c.k = a.getWidth();
        c.l = a.getHeight();
        c.d();
    }
}
