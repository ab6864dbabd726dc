/*
 * Deletes the GL texture named by the renderer's d, then sets d to -1.
 */
package jp.co.cyberagent.android.gpuimage;

import android.opengl.GLES20;

class f_2 implements Runnable {
    final h_2 a;

    f_2(h_2 renderer) {
        this.a = renderer;
    }

    @Override
    public void run() {
        GLES20.glDeleteTextures(1, new int[]{a.d}, 0);
        a.d = -1;
    }
}
