/*
 * Holds generated view ids for the surface view and the texture view.
 */
package jp.co.cyberagent.android.gpuimage;

public final class R$id {
    public static final int surface_view = 2131231301;
    public static final int texture_view = 2131231323;

    private R$id() {
    }
}
