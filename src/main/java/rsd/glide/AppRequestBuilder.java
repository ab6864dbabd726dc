package rsd.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * 使用{@link AppRequestOptions}作为请求参数的{@link RequestBuilder}扩展.
 * 当前请求参数不是{@link AppRequestOptions}时，会先转换再设置.
 *
 * @param <TranscodeType> Type 图片被转码后的类型.
 * @see AppRequestOptions
 * @see AppRequestManager
 * @see GlideRequests
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so only code in rsd.glide, such as AppRequestManager.as, can create
     * builders.
     */
    AppRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
           @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Each setter here uses the same pattern. The builder holds its own request options, so the
     * option is set on this builder and this builder is returned, so the change sticks even when
     * the caller ignores the return value.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> error(@DrawableRes int id) {
        super.error(id);
        return this;
    }


    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> placeholder(@DrawableRes int id) {
        super.placeholder(id);
        return this;
    }

    /**
     * @see AppRequestOptions#centerCrop()
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> centerCrop() {
        super.centerCrop();
        return this;
    }

    /**
     * @see AppRequestOptions#fitCenter()
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> fitCenter() {
        super.fitCenter();
        return this;
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        super.transform(transformation);
        return this;
    }

    /**
     * @see AppRequestOptions#apply(BaseRequestOptions)
     */
    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // Returning this instead of super's result keeps the chain typed as AppRequestBuilder.
        super.apply(options);
        return this;
    }

    /**
     * Unlike listener(listener) below, this casts the superclass result back. The cast is unchecked
     * because of the generic type.
     */
    @SuppressWarnings("unchecked")
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> addListener(
            @Nullable RequestListener<TranscodeType> listener) {
        return (AppRequestBuilder<TranscodeType>) super.addListener(listener);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> listener(
            @Nullable RequestListener<TranscodeType> listener) {
        super.listener(listener);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable Object o) {
        super.load(o);
        return this;
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<TranscodeType> load(@Nullable String string) {
        super.load(string);
        return this;
    }

    /**
     * Unchecked cast; it holds only while the inherited clone keeps the runtime class.
     */
    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public AppRequestBuilder<TranscodeType> clone() {
        return (AppRequestBuilder<TranscodeType>) super.clone();
    }
}
