package app.network;

import android.util.Log;

import b.d.a.p;

import f.I;
import f.J;

import i.G;
import i.a.a.h_2;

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
    public p gson;
    public I httpClient;
    public UpgradeApi api;

    public AuthHttpClient(p gson) {
        this(ServerConfig.baseUrl, gson, ServerConfig.connectTimeout, ServerConfig.readTimeout);
    }

    public AuthHttpClient(String baseUrl, p gson, long connectTimeout, long readTimeout) {
        this.baseUrl = baseUrl;
        this.gson = gson;

        //setup client
        I.a_2 builder = createClientBuilder(connectTimeout, readTimeout);
        f.b.a_2 interceptor = new f.b.a_2(this::logError).a(f.b.a_2.a_3.BODY);
        builder.a(interceptor);
        httpClient = builder.a();

        //setup rest client
        G.a_2 builder1 = new G.a_2();
        builder1.a(baseUrl);
        builder1.a(i.b.a.a_2.a());
        builder1.a(h_2.a());
        builder1.a(httpClient);
        G restAdapter = builder1.a();
        api = restAdapter.a(UpgradeApi.class);
    }

    private I.a_2 createClientBuilder(long connectTimeout, long readTimeout) {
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

                I.a_2 builder = new I.a_2();
                builder.a(Collections.singletonList(J.HTTP_1_1));
                builder.a(sslContext.getSocketFactory());
                builder.a(connectTimeout, TimeUnit.SECONDS);
                builder.c(readTimeout, TimeUnit.SECONDS);
                builder.a(hostnameVerifier);
                builder.a(true);
                return builder;
            } catch (Exception ex) {
                logException("getUnsafeOkHttpClient", ex);
            }
        }

        I.a_2 builder = new I.a_2();
        builder.a(connectTimeout, TimeUnit.SECONDS);
        builder.c(readTimeout, TimeUnit.SECONDS);
        return builder;
    }

    public void logError(String log) {
        Log.e("AuthHttpManager", log);
    }

    public void logException(String msg, Throwable throwable) {
        Log.e("AuthHttpManager", msg, throwable);
    }

}
