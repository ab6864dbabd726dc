package net.garrobex;

import b.d.a.p;

import f.E;
import f.I;
import f.J;
import f.f_2;

import i.G;

import app.http.device.DeviceBindApi;

import java.io.File;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Subclasses supply error reporting; both abstract methods can run from this constructor, before
 * subclass fields are initialized.
 */
public abstract class BaseApiClient {
    public DeviceBindApi api;
    public String baseUrl;
    public p gson;
    public I httpClient;

    public abstract void reportError(String str);

    public abstract void reportException(String str, Throwable th);

    /**
     * Timeouts are in seconds. A null cacheFile disables the cache; a null interceptor is replaced
     * by one that logs through reportError.
     */
    public BaseApiClient(String baseUrl, p gson, File cacheFile,
                         String cacheDir, long cacheSize, long connectTimeout, long readTimeout, E interceptor) {
        this.baseUrl = baseUrl;
        this.gson = gson;
        f_2 cache = createCache(cacheFile, cacheDir, cacheSize);
        I.a_2 builder = createHttpBuilder(connectTimeout, readTimeout);
        if (cache != null) {
            builder = builder.a(cache);
        }
        if (interceptor == null) {
            interceptor = new f.b.a_2(this::reportError)
                    .a(f.b.a_2.a_3.BODY);
        }
        builder.a(interceptor);

        httpClient = builder.a();
        G.a_2 retrofitBuilder = new G.a_2();
        retrofitBuilder.a(baseUrl);
        retrofitBuilder.a(i.b.a.a_2.a());
        retrofitBuilder.a(httpClient);
        G gsonRestAdapter = retrofitBuilder.a();
        api = gsonRestAdapter.a(DeviceBindApi.class);
    }

    private f_2 createCache(File parentDir, String cacheDir, long cacheSize) {
        if (parentDir == null) {
            return null;
        }
        File cacheFile = new File(parentDir, cacheDir);
        if (!cacheFile.exists()) {
            boolean res = cacheFile.mkdirs();
            // A mkdirs failure is only reported; the cache is still created on that path.
            if (!res) {
                reportError("provideOkHttpCache not mkdirs");
            }
        }
        return new f_2(cacheFile, cacheSize);
    }

    /**
     * 创建OkHttp的Builder
     *
     * @param connectTimeout 连接超时时间
     * @param readTimeout    读取数据超时时间
     * @return 创建的Builder
     */
    private I.a_2 createHttpBuilder(long connectTimeout, long readTimeout) {
        // The prefix check is case-sensitive, so a URL starting with HTTPS takes the plain branch.
        boolean httpsPattern = baseUrl.startsWith("https");
        if (httpsPattern) {
            try {
                // TLS context with the platform's default trust managers
                final SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, new SecureRandom());
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                I.a_2 builder = new I.a_2();
                List<J> protocols = Collections.singletonList(J.HTTP_1_1);
                builder.a(protocols);
                builder.a(sslSocketFactory);
                builder.a(connectTimeout, TimeUnit.SECONDS);
                builder.c(readTimeout, TimeUnit.SECONDS);
                builder.a(true);
                return builder;
            } catch (Exception e) {
                // If any step of the https setup throws, the plain builder below is used with the
                // same timeouts but none of the https settings.
                reportException("getUnsafeOkHttpClient", e);
            }
        }
        I.a_2 builder = new I.a_2();
        builder.a(connectTimeout, TimeUnit.SECONDS);
        builder.c(readTimeout, TimeUnit.SECONDS);
        return builder;
    }
}
