/*
 * Image request options whose setters keep the return type AppRequestOptions, so chained calls
 * stay on this class. Each method calls the RequestOptions method of the same name and casts its
 * result; the cast holds only while those methods return this object or a clone of it, both of
 * this runtime class. AppRequestManager turns any other options it is given into this type by
 * applying them onto a new instance. All methods are final, and lock() differs from the rest by
 * returning this directly.
 */
package rsd.glide;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * 用来处理一个图片请求参数的扩展类，各方法都返回本类类型
 */
public final class AppRequestOptions extends RequestOptions implements Cloneable {
    @SuppressWarnings("NullableProblems")
    @Override
    @CheckResult
    @NonNull
    public final AppRequestOptions sizeMultiplier(@FloatRange(from = 0, to = 1) float value) {
        // @FloatRange only documents the 0 to 1 range for tools; this override adds no check of
        // its own.
        return (AppRequestOptions) super.sizeMultiplier(value);
    }

    /**
     * useUnlimitedSourceGeneratorsPool(boolean) and error(int) narrow the return type alike.
     */
    @SuppressWarnings("NullableProblems")
    @Override
    @NonNull
    @CheckResult
    public final AppRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (AppRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    @NonNull
    @CheckResult
    public final AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (AppRequestOptions) super.diskCacheStrategy(strategy);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    @NonNull
    @CheckResult
    public final AppRequestOptions priority(@NonNull Priority priority) {
        return (AppRequestOptions) super.priority(priority);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    @NonNull
    @CheckResult
    public final AppRequestOptions error(@DrawableRes int id) {
        // Stores the resource id of the drawable shown when the load fails.
        return (AppRequestOptions) super.error(id);
    }

    /**
     * placeholder(int) takes a drawable resource id, like error(int).
     */
    @SuppressWarnings("NullableProblems")
    @Override
    @NonNull
    @CheckResult
    public final AppRequestOptions placeholder(@DrawableRes int id) {
        return (AppRequestOptions) super.placeholder(id);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    @NonNull
    @CheckResult
    public final AppRequestOptions skipMemoryCache(boolean skip) {
        return (AppRequestOptions) super.skipMemoryCache(skip);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    @NonNull
    @CheckResult
    public final AppRequestOptions override(int width, int height) {
        // Fixed target size in pixels, passed straight to the superclass with no checks on width
        // or height here.
        return (AppRequestOptions) super.override(width, height);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    @NonNull
    @CheckResult
    public final AppRequestOptions signature(@NonNull Key key) {
        // The key becomes part of the cache key, so changing it makes cached results for the same
        // model miss.
        return (AppRequestOptions) super.signature(key);
    }

    @SuppressWarnings("CheckResult")
    @Override
    @CheckResult
    public final AppRequestOptions clone() {
        // Object.clone keeps the runtime class, so the copy is an AppRequestOptions and the cast
        // holds; setters called on the copy do not change this instance.
        return (AppRequestOptions) super.clone();
    }

    @Override
    @NonNull
    @CheckResult
    public final <T> AppRequestOptions set(@NonNull Option<T> option, @NonNull T t) {
        // The type parameter ties the value to the option's declared type, so a mismatched value
        // fails at compile time.
        return (AppRequestOptions) super.set(option, t);
    }

    @Override
    @NonNull
    @CheckResult
    public final AppRequestOptions decode(@NonNull Class<?> clazz) {
        return (AppRequestOptions) super.decode(clazz);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    @NonNull
    @CheckResult
    public final AppRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (AppRequestOptions) super.downsample(strategy);
    }

    @SuppressWarnings("NullableProblems")
    @Override
    @NonNull
    @CheckResult
    public final AppRequestOptions disallowHardwareConfig() {
        return (AppRequestOptions) super.disallowHardwareConfig();
    }

    @SuppressWarnings("NullableProblems")
    @Override
    @NonNull
    @CheckResult
    public final AppRequestOptions optionalCenterCrop() {
        return (AppRequestOptions) super.optionalCenterCrop();
    }

    /**
     * Overrides the no-argument super.centerCrop(), returning this class.
     */
    @CheckResult
    @SuppressWarnings("NullableProblems")
    @NonNull
    public final AppRequestOptions centerCrop() {
        return (AppRequestOptions) super.centerCrop();
    }

    @Override
    @NonNull
    @CheckResult
    public final AppRequestOptions optionalFitCenter() {
        return (AppRequestOptions) super.optionalFitCenter();
    }

    /**
     * Overrides the no-argument super.fitCenter(), returning this class.
     */
    @CheckResult
    @SuppressWarnings("NullableProblems")
    @NonNull
    public final AppRequestOptions fitCenter() {
        return (AppRequestOptions) super.fitCenter();
    }

    @SuppressWarnings("NullableProblems")
    @Override
    @NonNull
    @CheckResult
    public final AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (AppRequestOptions) super.transform(transformation);
    }

    /**
     * The argument may be any request options; only the receiver must be an AppRequestOptions for
     * the cast to hold.
     */
    @SuppressWarnings("NullableProblems")
    @Override
    @NonNull
    @CheckResult
    public final AppRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        // Copies the settings made on options onto this object; settings that options leaves unset
        // keep their current values here.
        return (AppRequestOptions) super.apply(options);
    }

    /**
     * Unlike the other methods, this returns this itself and ignores whatever super.lock() returns.
     */
    @Override
    @SuppressWarnings("NullableProblems")
    @NonNull
    public final AppRequestOptions lock() {
        super.lock();
        return this;
    }

    @SuppressWarnings("NullableProblems")
    @Override
    @NonNull
    public final AppRequestOptions autoClone() {
        // Locks the options and makes later setters work on a clone, which the cast in each setter
        // still accepts since the clone is of this class.
        return (AppRequestOptions) super.autoClone();
    }
}
