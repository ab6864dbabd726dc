/*
 * Holds generated attribute ids for GPUImageView's two custom XML attributes.
 */
package jp.co.cyberagent.android.gpuimage;

public final class R$attr {
    public static final int gpuimage_show_loading = 2130903318;
    public static final int gpuimage_surface_type = 2130903319;

    private R$attr() {
    }
}
