/*
 * Glide module that routes URL image loads through an OkHttp client with 30-second connect, read
 * and write timeouts, in place of the default network loader.
 */
package rsd.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import okhttp3.OkHttpClient;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * 用okhttp3集成的加载工厂替换{@link GlideUrl}到{@link InputStream}的加载
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.connectTimeout(30, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();
        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(client);
        // replace() drops the loaders already registered for GlideUrl to InputStream and adds this
        // factory, so every such load uses the client built above.
        glide.getRegistry().replace(GlideUrl.class, InputStream.class, factory);
    }
}
