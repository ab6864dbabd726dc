/*
 * Screen width and height in pixels, read from the display metrics of App.instance.
 */
package app.storage;

import rsd.ui.App;

public class ScreenSize {
    public static int getScreenWidth() {
        return App.instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return App.instance.getResources().getDisplayMetrics().heightPixels;
    }
}
