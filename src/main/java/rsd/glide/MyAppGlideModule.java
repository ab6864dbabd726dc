package rsd.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import f.I;

import java.io.InputStream;
import java.util.concurrent.TimeUnit;

/**
 * 用okhttp3集成的加载工厂替换{@link GlideUrl}到{@link InputStream}的加载
 */
public final class MyAppGlideModule extends AppGlideModule {

    /**
     * Registers a factory around the client built here, so every GlideUrl loaded as an InputStream
     * goes through that client and its three 30-second settings.
     */
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        I.a_2 builder = new I.a_2();
        builder.c(30, TimeUnit.SECONDS);
        builder.d(30, TimeUnit.SECONDS);
        builder.a(30, TimeUnit.SECONDS);
        I client = builder.a();
        OkHttpUrlLoader.Factory factory = new OkHttpUrlLoader.Factory(client);
        glide.g().b(GlideUrl.class, InputStream.class, factory);
    }
}
