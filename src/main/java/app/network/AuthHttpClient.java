/*
 * Builds, once per instance, an OkHttp client and a Retrofit UpgradeApi bound to one base URL. The
 * constructor stores baseUrl first. createClientBuilder then picks a TLS-configured builder for
 * https URLs and a plain one otherwise. A logging interceptor sends every request and response
 * body to logError, and Retrofit converts JSON with Gson and returns RxJava2 Observables.
 */
package app.network;

import android.util.Log;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import app.network.api.UpgradeApi;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class AuthHttpClient {

    public String baseUrl;
    public Gson gson;
    public OkHttpClient httpClient;
    public UpgradeApi api;

    /**
     * Reads ServerConfig's static values at call time, so later changes to them affect only
     * clients built afterwards.
     */
    public AuthHttpClient(Gson gson) {
        this(ServerConfig.baseUrl, gson, ServerConfig.connectTimeout, ServerConfig.readTimeout);
    }

    public AuthHttpClient(String baseUrl, Gson gson, long connectTimeout, long readTimeout) {
        // Must be set before createClientBuilder runs, because that method reads baseUrl to choose
        // https handling.
        this.baseUrl = baseUrl;
        this.gson = gson;

        //setup client
        OkHttpClient.Builder builder = createClientBuilder(connectTimeout, readTimeout);
        // Level BODY logs the headers and bodies of every call, with each line going to logError.
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(this::logError).setLevel(HttpLoggingInterceptor.Level.BODY);
        builder.addInterceptor(interceptor);
        httpClient = builder.build();

        //setup rest client
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit throws IllegalArgumentException for a base URL it cannot parse, so a bad value
        // fails inside the constructor.
        retrofitBuilder.baseUrl(baseUrl);
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        retrofitBuilder.client(httpClient);
        Retrofit restAdapter = retrofitBuilder.build();
        api = restAdapter.create(UpgradeApi.class);
    }

    private OkHttpClient.Builder createClientBuilder(long connectTimeout, long readTimeout) {
        // Only the https path installs AuthTrustManager, the platform hostname verifier and
        // HTTP/1.1-only protocols. Both paths set their timeouts in seconds.
        if (baseUrl.startsWith("https")) {
            final TrustManager[] trustAllCerts = new TrustManager[]{
                    new AuthTrustManager(this)
            };


            // Create an ssl socket factory with the custom trust manager
            final HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            SSLContext sslContext = null;
            try {
                sslContext = SSLContext.getInstance("TLS");

                sslContext.init(null, trustAllCerts, new SecureRandom());

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
                builder.sslSocketFactory(sslContext.getSocketFactory());
                builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
                builder.readTimeout(readTimeout, TimeUnit.SECONDS);
                builder.hostnameVerifier(hostnameVerifier);
                builder.retryOnConnectionFailure(true);
                return builder;
            } catch (Exception ex) {
                logException("getUnsafeOkHttpClient", ex);
            }
        }

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        return builder;
    }

    public void logError(String log) {
        Log.e("AuthHttpManager", log);
    }

    public void logException(String msg, Throwable throwable) {
        Log.e("AuthHttpManager", msg, throwable);
    }

}
