/*
 * Builds the networking stack for the iFlyOS web APIs: one OkHttpClient, shared by two Retrofit
 * instances on the same base URL. One instance yields AuthApi with Call returns and the other
 * yields ClockApi with Observable returns. The constructor must store baseUrl before calling
 * createClientBuilder, which reads that field to pick the TLS branch. The one-argument constructor
 * takes the base URL and timeouts from AuthConfig's statics at construction time, so later changes
 * to them affect only managers built afterwards.
 */
package app.auth.http;

import android.util.Log;

import app.auth.http.api.AuthApi;
import app.auth.http.api.ClockApi;

import com.google.gson.Gson;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class AuthHttpManager {

    public String baseUrl;
    public Gson gson;
    public AuthApi api;
    public ClockApi rxApi;
    /**
     * The single client built in the constructor, used by both Retrofit services.
     */
    public OkHttpClient client;

    public AuthHttpManager(String baseUrl,
                           Gson gson,
                           long connectTimeout,
                           long readTimeout) {
        this.baseUrl = baseUrl;
        this.gson = gson;

        OkHttpClient.Builder clientBuilder = createClientBuilder(connectTimeout, readTimeout);
        // Logs each request line and response status through logError, for both APIs; headers
        // (the bearer token) and bodies stay out of the log.
        HttpLoggingInterceptor logging =
                new HttpLoggingInterceptor(message -> logError(message))
                        .setLevel(HttpLoggingInterceptor.Level.BASIC);
        // add interceptor
        clientBuilder.addInterceptor(logging);
        client = clientBuilder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // base url, converter factory, client
        retrofitBuilder.baseUrl(baseUrl);
        // GsonConverterFactory.create() makes its own default Gson, so the gson argument is only
        // kept in the field and does not shape (de)serialization here.
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        retrofitBuilder.client(client);
        Retrofit retrofitGson = retrofitBuilder.build();
        api = retrofitGson.create(AuthApi.class);

        // Differs from the first builder only by the RxJava2 call adapter. ClockApi declares
        // Observable<...> return types, while AuthApi uses Call.
        Retrofit.Builder rxRetrofitBuilder = new Retrofit.Builder();
        // base url, converter factory, call adapter factory, client
        rxRetrofitBuilder.baseUrl(baseUrl);
        rxRetrofitBuilder.addConverterFactory(GsonConverterFactory.create());
        rxRetrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        rxRetrofitBuilder.client(client);
        Retrofit rxRetrofit = rxRetrofitBuilder.build();
        rxApi = rxRetrofit.create(ClockApi.class);
    }

    public AuthHttpManager(Gson gson) {
        this(AuthConfig.baseUrl, gson,
                AuthConfig.connectTimeout, AuthConfig.readTimeout);
    }

    /**
     * Timeouts are in seconds: AuthConfig's 5 gives 5-second connect and read limits. For an https
     * base URL it pins HTTP/1.1, uses a TLS context with the platform default trust managers and
     * enables retry on connection failure. If that setup throws, the error is logged and the plain
     * builder below, with timeouts only, is returned.
     */
    private OkHttpClient.Builder createClientBuilder(long connectTimeout,
                                      long readTimeout) {
        // startsWith is case-sensitive, so a base URL starting "HTTPS" takes the plain branch.
        if (baseUrl.startsWith("https")) {
            try {
                final SSLContext sslContext = SSLContext.getInstance("TLS");
                // default trust managers
                sslContext.init(null, null, new SecureRandom());

                OkHttpClient.Builder builder = new OkHttpClient.Builder();
                SSLSocketFactory factory = sslContext.getSocketFactory();
                // protocols
                builder.protocols(Collections.singletonList(Protocol.HTTP_1_1));
                // ssl socket factory
                builder.sslSocketFactory(factory);
                // connect timeout
                builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
                // read timeout
                builder.readTimeout(readTimeout, TimeUnit.SECONDS);
                // retry on connection failure
                builder.retryOnConnectionFailure(true);

                return builder;
            } catch (Exception e) {
                logException("getUnsafeOkHttpClient", e);
            }
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // connect timeout
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        // read timeout
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        return builder;
    }

    public void logError(String msg) {
        Log.e("AuthHttpManager", msg);
    }

    public void logException(String tag, Throwable tr) {
        Log.e("AuthHttpManager", tag, tr);
    }
}
