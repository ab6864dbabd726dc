/*
 * Glide listener for the play screen's cover image. A failed load clears the cover through
 * setCover(null), and a successful load is left alone.
 */
package app.ui.activity;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

class CoverLoadListener implements RequestListener<Drawable>{
    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
        activity.setCover(null);
        // Both handlers return false, so Glide goes on with its usual handling of the target, such
        // as showing an error placeholder.
        return false;
    }

    @Override
    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        return false;
    }

    final XiaoFeiPlayActivity activity;
    CoverLoadListener(XiaoFeiPlayActivity activity){
        this.activity = activity;
    }
}
