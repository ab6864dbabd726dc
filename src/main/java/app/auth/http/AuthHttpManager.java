package app.auth.http;

import android.util.Log;

import app.auth.http.api.AuthApi;
import app.auth.http.api.ClockApi;

import b.d.a.p;

import f.I;
import f.J;

import i.G;
import i.a.a.h_2;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Builds one client and two API proxies on the same base URL. Logging, timeouts and TLS settings
 * therefore apply to both APIs.
 */
public class AuthHttpManager {

    public String baseUrl;
    public p gson;
    public AuthApi api;
    public ClockApi rxApi;
    public I client;

    public AuthHttpManager(String baseUrl,
                           p gson,
                           long connectTimeout,
                           long readTimeout) {
        // Must be set before createClientBuilder runs, because that method reads this.baseUrl to
        // choose the TLS path.
        this.baseUrl = baseUrl;
        this.gson = gson;

        I.a_2 clientBuilder = createClientBuilder(connectTimeout, readTimeout);
        // Logs whole request and response bodies through logError, for both APIs.
        f.b.a_2 logging =
                new f.b.a_2(message -> logError(message))
                        .a(f.b.a_2.a_3.BODY);
        // add interceptor
        clientBuilder.a(logging);
        client = clientBuilder.a();

        G.a_2 retrofitBuilder = new G.a_2();
        // base url, converter factory, client
        retrofitBuilder.a(baseUrl);
        retrofitBuilder.a(i.b.a.a_2.a());
        retrofitBuilder.a(client);
        G retrofitGson = retrofitBuilder.a();
        api = retrofitGson.a(AuthApi.class);

        // Differs from the first builder only by h_2.a(). ClockApi declares l<...> return types,
        // while AuthApi uses i.b_2.
        G.a_2 retrofitBuilder2 = new G.a_2();
        // base url, converter factory, call adapter factory, client
        retrofitBuilder2.a(baseUrl);
        retrofitBuilder2.a(i.b.a.a_2.a());
        retrofitBuilder2.a(h_2.a());
        retrofitBuilder2.a(client);
        G retrofitGson2 = retrofitBuilder2.a();
        rxApi = retrofitGson2.a(ClockApi.class);
    }

    public AuthHttpManager(p gson) {
        this(AuthConfig.baseUrl, gson,
                AuthConfig.connectTimeout, AuthConfig.readTimeout);
    }

    private I.a_2 createClientBuilder(long connectTimeout,
                                      long readTimeout) {
        if (baseUrl.startsWith("https")) {
            try {
                final SSLContext sslContext = SSLContext.getInstance("TLS");
                // default trust managers
                sslContext.init(null, null, new SecureRandom());

                I.a_2 builder = new I.a_2();
                SSLSocketFactory factory = sslContext.getSocketFactory();
                // protocols
                builder.a(Collections.singletonList(J.HTTP_1_1));
                // ssl socket factory
                builder.a(factory);
                // connect timeout
                builder.a(connectTimeout, TimeUnit.SECONDS);
                // read timeout
                builder.c(readTimeout, TimeUnit.SECONDS);
                // retry on connection failure
                builder.a(true);

                return builder;
            } catch (Exception e) {
                // Falls through to the plain builder. That builder keeps the timeouts but drops
                // the HTTP/1.1 pin and the retry flag.
                logException("getUnsafeOkHttpClient", e);
            }
        }
        I.a_2 builder = new I.a_2();
        // connect timeout
        builder.a(connectTimeout, TimeUnit.SECONDS);
        // read timeout
        builder.c(readTimeout, TimeUnit.SECONDS);
        return builder;
    }

    public void logError(String msg) {
        Log.e("AuthHttpManager", msg);
    }

    public void logException(String tag, Throwable tr) {
        Log.e("AuthHttpManager", tag, tr);
    }
}
