/*
 * Loads images into ImageView targets through the app's Glide request classes. Each display method
 * gets an AppRequestManager scoped to the given Activity or View, starts a Drawable request for
 * the source, adds options, then calls into(...) last, which starts the load.
 */
package rsd.glide;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

import jp.wasabeef.glide.transformations.BlurTransformation;

import rsd.ui.R;

/**
 * 封装的图片加载类
 */

public class ImageLoader {

    /**
     * Single shared instance, created on the first getInstance() call and returned on every later
     * one; the constructor is private.
     */
    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if(null == instance) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private ImageLoader() {}

    public void displayImage(View context, String src, ImageView userIv) {
        AppRequestBuilder<Drawable> builder = GlideRequests.with(context)
                .load(src);
        // These setters run as statements on the same builder, whose overrides return this; they
        // must precede into(...), which builds the request from the options set so far.
        builder.error(R.drawable.ic_avatar_default);
        builder.placeholder(R.drawable.ic_avatar_default);
        builder.centerCrop();
        builder.into(userIv);
    }

    public void displayUserAvatar(Activity context, String src, ImageView userIv) {
        AppRequestBuilder<Drawable> builder = GlideRequests.with(context)
                .load(src);
        builder.error(R.drawable.ic_avatar_default);
        builder.placeholder(R.drawable.ic_avatar_default);
        builder.centerCrop();
        builder.into(userIv);
    }

    public void displayPlayIcon(Activity context, String src, ImageView playIconIv) {
        AppRequestBuilder<Drawable> builder = GlideRequests.with(context)
                .load(src);
        builder.error(R.drawable.ic_music_cover_default);
        builder.placeholder(R.drawable.ic_music_cover_default);
        builder.centerCrop();
        builder.into(playIconIv);
    }

    /**
     * 设置图片监听器
     */
    public void displayWithListener(Activity context, String url, ImageView playIconIv, RequestListener<Drawable> listener) {
        AppRequestBuilder<Drawable> builder = GlideRequests.with(context)
                .load(url)
                .addListener(listener);
        // No error or placeholder drawable is set, so a failure shows no fallback image; the
        // listener receives the failure callback.
        builder.fitCenter();
        builder.into(playIconIv);
    }

    public void displayBlurred(Activity context, String url, ImageView playIconIv) {
        AppRequestBuilder<Drawable> builder = GlideRequests.with(context)
                .load(url);
        builder.error(R.drawable.bg_blur_default);
        builder.placeholder(R.drawable.bg_blur_default);
        // A blur transform takes the place of centerCrop, so this request does not center-crop the
        // image.
        builder.transform(new BlurTransformation(25, 3));
        builder.into(playIconIv);
    }

    public void clearImage(Activity context, ImageView userIv) {
        // Cancels any load bound to the view and releases the resources it holds.
        GlideRequests.with(context).clear(userIv);
    }
}
