/*
 * Gets a lifecycle-scoped AppRequestManager for an activity or view by casting Glide.with(...);
 * the cast throws ClassCastException unless Glide is set up to create AppRequestManager instances.
 */
package rsd.glide;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.view.View;

import com.bumptech.glide.Glide;

/**
 * 辅助类，用来获取{@link AppRequestManager}.
 */
public final class GlideRequests {

    @NonNull
    public static AppRequestManager with(@NonNull Activity activity) {
        return (AppRequestManager) Glide.with(activity);
    }

    @NonNull
    public static AppRequestManager with(@NonNull View view) {
        return (AppRequestManager) Glide.with(view);
    }
}
