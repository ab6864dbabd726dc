package brivovik;

import android.util.Log;

import b.d.a.p;

import f.I;
import f.J;

import i.G;
import i.a.a.h_2;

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
    public p gson;
    public I client;

    /**
     * Takes the BrivovikConfig values as they are at construction time. Later changes do not affect
     * this instance.
     */
    public BrivovikHttpManager(p gson) {
        this(BrivovikConfig.baseUrl, gson, BrivovikConfig.connectTimeout, BrivovikConfig.readTimeout);
    }

    /**
     * @param baseUrl 地址
     * @param gson Gson
     * @param connectTimeout 连接超时 (s)
     * @param readTimeout 读取超时 (s)
     */
    public BrivovikHttpManager(String baseUrl, p gson, long connectTimeout, long readTimeout) {
        // This must be set before createClient, which reads baseUrl to decide between the TLS and
        // plain builders.
        this.baseUrl = baseUrl;
        this.gson = gson;
        I.a_2 builder = createClient(connectTimeout,readTimeout);
        f.b.a_2 interceptor = new f.b.a_2(this::logError).a(f.b.a_2.a_3.NONE);
        builder.a(interceptor);
        // The client is built before restAdapterBuilder because it is passed to it below.
        this.client = builder.a();
        G.a_2 restAdapterBuilder = new G.a_2();
        restAdapterBuilder.a(baseUrl);
        restAdapterBuilder.a(i.b.a.a_2.a());
        restAdapterBuilder.a(h_2.a());
        restAdapterBuilder.a(client);
        G gsonRx2RestAdapter = restAdapterBuilder.a();
        this.api = gsonRx2RestAdapter.a(BrivovikApi.class);
    }


    private I.a_2 createClient(long connectTimeout, long readTimeout) {
        I.a_2 builder;
        // The match is case-sensitive and checks the very first characters of baseUrl.
        if (baseUrl.startsWith("https")){
            HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
            String protocol = "TLS";
            SSLContext sslContext;
            try {
                sslContext = SSLContext.getInstance(protocol);
                // 使用系统默认的证书校验
                sslContext.init(null, null, new SecureRandom());
                builder = new I.a_2();
                builder.a(Collections.singletonList(J.HTTP_1_1));
                builder.a(sslContext.getSocketFactory());
                builder.a(connectTimeout, TimeUnit.SECONDS);
                builder.c(readTimeout, TimeUnit.SECONDS);
                builder.a(hostnameVerifier);
                builder.a(true);
                return builder;
            }
            catch (Exception e) {
                // A failure in SSLContext setup is only logged. The method then returns a builder
                // carrying just the timeouts.
                logException("getUnsafeOkHttpClient", e);
            }
        }
        builder = new I.a_2();
        builder.a(connectTimeout, TimeUnit.SECONDS);
        builder.c(readTimeout, TimeUnit.SECONDS);
        return builder;
    }

    public void logError(String message) {
        Log.e("BrivovikHttpManager", message);
    }

    public void logException(String message, Throwable throwable) {
        Log.e("BrivovikHttpManager", message, throwable);
    }



}
