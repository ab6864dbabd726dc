/*
 * Logs the Boolean that a WebView callback delivers, under the tag BrivovikWebLogin, and keeps the
 * activity it was built for.
 */
package app.ui.activity;

import android.util.Log;
import android.webkit.ValueCallback;

class WebLoginValueCallback implements ValueCallback<Boolean> {
    final BrivovikWebLoginViewActivity activity;

    WebLoginValueCallback(BrivovikWebLoginViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveValue(Boolean value) {
        Log.e("BrivovikWebLogin", "value = " + value);
    }
}
