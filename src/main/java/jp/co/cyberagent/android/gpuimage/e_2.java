/*
 * Replaces the renderer's filter b with a. The old filter's a() runs first, then the new filter's
 * c(), then its b() value becomes the active GL program, and finally a(i, j) receives the
 * renderer's i and j.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

class e_2 implements Runnable {
    final jp.co.cyberagent.android.gpuimage.a.a_2 a;
    final h_2 b;

    e_2(h_2 renderer, jp.co.cyberagent.android.gpuimage.a.a_2 filter) {
        this.b = renderer;
        this.a = filter;
    }

    @Override
    public void run() {
        jp.co.cyberagent.android.gpuimage.a.a_2 oldFilter = b.b;
        b.b = a;

        if (oldFilter != null) {
            oldFilter.a();
        }

        b.b.c();
        GLES20.glUseProgram(b.b.b());
        b.b.a(b.i, b.j);
    }
}
