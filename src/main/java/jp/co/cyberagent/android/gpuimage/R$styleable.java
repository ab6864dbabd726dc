/*
 * Each index constant is the position of its attribute in the GPUImageView array, so the constants
 * and the array must keep the same order.
 */
package jp.co.cyberagent.android.gpuimage;

public final class R$styleable {
    public static final int GPUImageView_gpuimage_show_loading = 0;
    public static final int GPUImageView_gpuimage_surface_type = 1;
    public static final int[] GPUImageView = {R$attr.gpuimage_show_loading, R$attr.gpuimage_surface_type};

    private R$styleable() {
    }
}
