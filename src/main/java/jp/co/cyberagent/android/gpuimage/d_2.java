/*
 * Generates one GL texture, wraps it in a SurfaceTexture stored in b.e, and starts camera preview
 * into it with b as the frame callback. This needs a current GL context; an IOException is printed
 * and leaves preview unstarted.
 */
package jp.co.cyberagent.android.gpuimage;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.opengl.GLES20;

import java.io.IOException;

class d_2 implements Runnable {
    final Camera a;
    final h_2 b;

    d_2(h_2 renderer, Camera camera) {
        this.b = renderer;
        this.a = camera;
    }

    @Override
    public void run() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        b.e = new SurfaceTexture(textures[0]);
        try {
            a.setPreviewTexture(b.e);
            a.setPreviewCallback(b);
            a.startPreview();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }
}
