/*
 * Builds one OkHttp client and a Retrofit instance that creates the DeviceBindApi proxy. The
 * constructor adds an optional disk cache, timeouts and one interceptor. It then hands the client
 * to Retrofit. Subclasses supply reportError and reportException; these receive the logging
 * interceptor's lines and setup failures.
 */
package net.garrobex;

import com.google.gson.Gson;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import app.http.device.DeviceBindApi;

import java.io.File;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public abstract class BaseApiClient {
    /**
     * Retrofit proxy built once in the constructor; calls go through httpClient.
     */
    public DeviceBindApi api;
    public String baseUrl;
    public Gson gson;
    public OkHttpClient httpClient;

    public abstract void reportError(String str);

    public abstract void reportException(String str, Throwable th);

    /**
     * Timeouts are in seconds. A null cacheDir disables the cache; a null interceptor is replaced
     * by one that logs through reportError.
     */
    public BaseApiClient(String baseUrl, Gson gson, File cacheDir,
                         String cachePath, long cacheSize, long connectTimeout, long readTimeout, Interceptor interceptor) {
        // Assigned before createHttpBuilder, which reads baseUrl to choose the https path.
        this.baseUrl = baseUrl;
        this.gson = gson;
        Cache cache = createCache(cacheDir, cachePath, cacheSize);
        OkHttpClient.Builder builder = createHttpBuilder(connectTimeout, readTimeout);
        if (cache != null) {
            builder = builder.cache(cache);
        }
        if (interceptor == null) {
            // The default interceptor logs each request and response, bodies included, as lines
            // passed to reportError.
            interceptor = new HttpLoggingInterceptor(this::reportError)
                    .setLevel(HttpLoggingInterceptor.Level.BODY);
        }
        builder.addInterceptor(interceptor);

        httpClient = builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        retrofitBuilder.baseUrl(baseUrl);
        // GsonConverterFactory.create() builds its own default Gson; the gson field passed in is
        // only stored on the instance.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(httpClient);
        Retrofit gsonRestAdapter = retrofitBuilder.build();
        api = gsonRestAdapter.create(DeviceBindApi.class);
    }

    /**
     * Returns null when there is no parent directory, which leaves the client without a cache. A
     * failed mkdirs is reported, but the Cache is still created on that path.
     */
    private Cache createCache(File parentDir, String cachePath, long cacheSize) {
        if (parentDir == null) {
            return null;
        }
        File cacheFile = new File(parentDir, cachePath);
        if (!cacheFile.exists()) {
            boolean res = cacheFile.mkdirs();
            if (!res) {
                reportError("provideOkHttpCache not mkdirs");
            }
        }
        return new Cache(cacheFile, cacheSize);
    }

    /**
     * 创建OkHttp的Builder
     *
     * @param connectTimeout 连接超时时间
     * @param readTimeout    读取数据超时时间
     * @return 创建的Builder
     */
    private OkHttpClient.Builder createHttpBuilder(long connectTimeout, long readTimeout) {
        // The check is case-sensitive, so a URL starting with "HTTPS" takes the plain builder
        // below.
        boolean httpsPattern = baseUrl.startsWith("https");
        if (httpsPattern) {
            try {
                // TLS context with the platform's default trust managers
                final SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, null, new SecureRandom());
                final SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                // Pins the client to HTTP/1.1, so HTTP/2 is not negotiated on this path.
                List<Protocol> protocols = Collections.singletonList(Protocol.HTTP_1_1);
                builder.protocols(protocols);
                builder.sslSocketFactory(sslSocketFactory);
                builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
                builder.readTimeout(readTimeout, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(true);
                return builder;
            } catch (Exception e) {
                // Any failure in the TLS setup is reported and the code falls through to the plain
                // builder.
                reportException("getUnsafeOkHttpClient", e);
            }
        }
        // Used for non-https URLs and after a TLS setup failure; only the two timeouts are set.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        return builder;
    }
}
