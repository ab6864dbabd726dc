package rsd.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * <p>
 * 扩展的{@link RequestManager}，创建的请求为{@link AppRequestBuilder}，
 * 请求参数使用{@link AppRequestOptions}.
 * </p>
 *
 * @see AppRequestOptions
 * @see AppRequestBuilder
 */
public class AppRequestManager extends RequestManager {
    public AppRequestManager(
            @NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Every builder made here is an AppRequestBuilder. The casts in asBitmap(), asDrawable() and load() below rely
     * on the superclass creating its builders through this method.
     */
    @Override
    @NonNull
    @CheckResult
    public <ResourceType> AppRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestBuilder<Bitmap> asBitmap() {
        return (AppRequestBuilder<Bitmap>) super.asBitmap();
    }

    @Override
    @NonNull
    @CheckResult
    public AppRequestBuilder<Drawable> asDrawable() {
        return (AppRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> load(@Nullable String string) {
        return (AppRequestBuilder<Drawable>) super.load(string);
    }

    /**
     * 设置请求参数，不是{@link AppRequestOptions}时先转换
     * @param toSet the {@link RequestOptions} to apply.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options stored by this manager are always AppRequestOptions. Any other RequestOptions is
        // copied into a new instance, and toSet is only read.
        if (toSet instanceof AppRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(toSet));
        }
    }
}
