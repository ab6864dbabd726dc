package app.http.client;

import net.garrobex.BaseApiClient;
import net.garrobex.NetConstants;
import app.http.client.api.AccountApi;
import app.http.client.api.DeviceApi;
import app.http.json.JsonConverterFactory;

import b.d.a.Gson;

import f.E;

import i.Retrofit;
import i.a.a.RxJava2CallAdapterFactory;
import net.garrobex.json.GsonConverterFactory;

import java.io.File;

/**
 * Builds two Retrofit proxies over the same base URL and the inherited httpClient; they differ
 * only in the JSON converter.
 */
public abstract class CloudApiClient extends BaseApiClient {

    public DeviceApi deviceApi;
    public AccountApi accountApi;

    public CloudApiClient(final String baseUrl, final Gson gson, final File cacheDir,
                          final String cachePath, final long maxSize,
                          final long connectTimeout,
                          final long readTimeout,
                          E interceptor) {
        super(baseUrl, gson, cacheDir, cachePath, maxSize, connectTimeout,
                readTimeout, interceptor);

        // DeviceApi calls go through GsonConverterFactory.
        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.a(baseUrl);
        builder.a(GsonConverterFactory.a());
        builder.a(RxJava2CallAdapterFactory.a());
        builder.a(httpClient);
        final Retrofit gsonRx2RestAdapter = builder.a();

        this.deviceApi = gsonRx2RestAdapter.a(DeviceApi.class);

        // AccountApi calls go through JsonConverterFactory instead, so its request and response
        // types must suit that converter.
        final Retrofit.Builder fromBuilder = new Retrofit.Builder();
        fromBuilder.a(baseUrl);
        fromBuilder.a(JsonConverterFactory.create());
        fromBuilder.a(RxJava2CallAdapterFactory.a());
        fromBuilder.a(httpClient);
        final Retrofit fromRx2RestAdapter = fromBuilder.a();
        this.accountApi = fromRx2RestAdapter.a(AccountApi.class);
    }

    /**
     * 10485760 bytes is 10 × 1024 × 1024. Both timeouts come from NetConstants.
     */
    public CloudApiClient(final String baseUrl, final Gson gson, final File cacheDir,
                          E interceptor) {
        // 10 MB response cache
        this(baseUrl, gson, cacheDir, "HttpResponseCache", 10485760L,
                NetConstants.shortTimeout, NetConstants.defaultTimeout, interceptor);
    }
}
