/*
 * Handles one camera frame on the renderer. GPUImageNativeLibrary.YUVtoRBGA writes into the
 * backing array of d.h, and the result of b.a_2.a, given the old d.d, replaces d.d. k, l and d()
 * are updated only when the width differs from k.
 */
package jp.co.cyberagent.android.gpuimage;

class c_2 implements Runnable {
    final byte[] a;
    final h_2 d;
    final int b;
    final int c;

    c_2(h_2 renderer, byte[] yuvData, int frameWidth, int frameHeight) {
        this.d = renderer;
        this.a = yuvData;
        this.b = frameWidth;
        this.c = frameHeight;
    }

    @Override
    public void run() {
        GPUImageNativeLibrary.YUVtoRBGA(a, b, c, d.h.array());
        d.d = jp.co.cyberagent.android.gpuimage.b.a_2.a(d.h, b, c, d.d);
        if (d.k != b) {
            d.k = b;
            d.l = c;
            d.d();
        }
    }
}
