/*
 * Builds one OkHttp client and a Retrofit proxy of BrivovikApi per instance, with JSON bodies
 * converted by Gson and calls returned as RxJava 2 Observables. The constructor stores the base
 * URL, gets a builder from createClient tuned to that URL's scheme, adds a logging interceptor,
 * then hands the built client to Retrofit. All public fields are set there once. Changing baseUrl
 * or client afterwards does not rebuild api.
 */
package brivovik;

import android.util.Log;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import brivovik.api.BrivovikApi;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class BrivovikHttpManager {

    public String baseUrl;
    public BrivovikApi api;
    public Gson gson;
    public OkHttpClient client;

    /**
     * Takes the BrivovikConfig values as they are at construction time. Later changes do not affect
     * this instance.
     */
    public BrivovikHttpManager(Gson gson) {
        this(BrivovikConfig.baseUrl, gson, BrivovikConfig.connectTimeout, BrivovikConfig.readTimeout);
    }

    /**
     * @param baseUrl 地址
     * @param gson Gson
     * @param connectTimeout 连接超时 (s)
     * @param readTimeout 读取超时 (s)
     */
    public BrivovikHttpManager(String baseUrl, Gson gson, long connectTimeout, long readTimeout) {
        // Must be assigned before createClient runs, because createClient reads this.baseUrl to
        // pick the HTTPS path. A null URL throws a NullPointerException there.
        this.baseUrl = baseUrl;
        this.gson = gson;
        OkHttpClient.Builder builder = createClient(connectTimeout,readTimeout);
        // At level NONE the interceptor writes nothing. Raising the level would send each logged
        // line through logError.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(this::logError).setLevel(HttpLoggingInterceptor.Level.NONE);
        builder.addInterceptor(interceptor);
        this.client = builder.build();
        Retrofit.Builder restAdapterBuilder = new Retrofit.Builder();
        restAdapterBuilder.baseUrl(baseUrl);
        // The converter builds its own default Gson rather than using the gson field, so adapters
        // registered on that field do not affect API bodies.
        restAdapterBuilder.addConverterFactory(GsonConverterFactory.create());
        restAdapterBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        restAdapterBuilder.client(client);
        Retrofit gsonRx2RestAdapter = restAdapterBuilder.build();
        this.api = gsonRx2RestAdapter.create(BrivovikApi.class);
    }


    /**
     * Returns a builder, not a client, so the constructor can still add interceptors. For an https
     * URL it uses a TLS context initialised with the platform's default key and trust managers,
     * allows only HTTP/1.1, applies the default hostname verifier and retries on connection
     * failure. If TLS setup throws, the exception is logged and control falls through to a plain
     * builder that has only the two timeouts.
     */
    private OkHttpClient.Builder createClient(long connectTimeout, long readTimeout) {
        OkHttpClient.Builder builder;
        if (baseUrl.startsWith("https")){
            HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            String protocol = "TLS";
            SSLContext sslContext;
            try {
                sslContext = SSLContext.getInstance(protocol);
                // 使用系统默认的证书校验
                sslContext.init(null, null, new SecureRandom());
                builder = new OkHttpClient.Builder();
                builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
                builder.sslSocketFactory(sslContext.getSocketFactory());
                builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
                builder.readTimeout(readTimeout, TimeUnit.SECONDS);
                builder.hostnameVerifier(hostnameVerifier);
                builder.retryOnConnectionFailure(true);
                return builder;
            }
            catch (Exception e) {
                logException("getUnsafeOkHttpClient", e);
            }
        }
        builder = new OkHttpClient.Builder();
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        return builder;
    }

    public void logError(String message) {
        Log.e("BrivovikHttpManager", message);
    }

    public void logException(String message, Throwable throwable) {
        Log.e("BrivovikHttpManager", message, throwable);
    }



}
