package contact;

import android.util.Log;

import b.d.a.p;

import f.I;
import f.J;

import i.G;
import i.a.a.h_2;

import contact.api.ContactApi;

import java.security.SecureRandom;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ContactHttpManager {

    public String baseUrl;
    public ContactApi api;
    public p gson;
    public I client;

    /**
     * Takes the ContactConfig values as they are at construction time. Later changes do not reach
     * this instance.
     */
    public ContactHttpManager(p gson) {
        this(ContactConfig.baseUrl, gson, ContactConfig.connectTimeout, ContactConfig.readTimeout);
    }

    /**
     * @param baseUrl        地址
     * @param gson           Gson
     * @param connectTimeout 连接超时 (s)
     * @param readTimeout    读取超时 (s)
     */
    public ContactHttpManager(String baseUrl, p gson, long connectTimeout, long readTimeout) {
        // This must be assigned before createClient runs, because createClient reads baseUrl to
        // choose the HTTPS path.
        this.baseUrl = baseUrl;
        this.gson = gson;
        I.a_2 builder = createClient(connectTimeout, readTimeout);
        f.b.a_2 interceptor = new f.b.a_2(this::logError).a(f.b.a_2.a_3.NONE);
        builder.a(interceptor);
        // The client is built first because it is handed to restAdapterBuilder below.
        this.client = builder.a();
        G.a_2 restAdapterBuilder = new G.a_2();
        restAdapterBuilder.a(baseUrl);
        restAdapterBuilder.a(i.b.a.a_2.a());
        restAdapterBuilder.a(h_2.a());
        restAdapterBuilder.a(client);
        G gsonRx2RestAdapter = restAdapterBuilder.a();
        this.api = gsonRx2RestAdapter.a(ContactApi.class);
    }


    private I.a_2 createClient(long connectTimeout, long readTimeout) {
        I.a_2 builder;
        if (baseUrl.startsWith("https")) {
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
            } catch (Exception e) {
                // If the TLS setup throws, the error is logged and control falls through to a
                // builder with only the two timeouts set.
                logException("getUnsafeOkHttpClient", e);
            }
        }
        builder = new I.a_2();
        builder.a(connectTimeout, TimeUnit.SECONDS);
        builder.c(readTimeout, TimeUnit.SECONDS);
        return builder;
    }

    public void logError(String message) {
        Log.e("ContactHttpManager", message);
    }

    public void logException(String message, Throwable throwable) {
        Log.e("ContactHttpManager", message, throwable);
    }


}
