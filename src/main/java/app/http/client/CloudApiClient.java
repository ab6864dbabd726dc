/*
 * Builds the typed REST interfaces the app calls. The first constructor passes cache and timeout
 * settings to the base client. It then creates two Retrofit adapters that share the base URL and
 * the inherited httpClient and differ only in their body converter: DeviceApi goes through Gson
 * and AccountApi through JsonConverterFactory, and both return RxJava 2 types. The two public
 * fields are filled once here. The second constructor only supplies defaults.
 */
package app.http.client;

import net.garrobex.BaseApiClient;
import net.garrobex.NetConstants;
import app.http.client.api.AccountApi;
import app.http.client.api.DeviceApi;
import net.garrobex.json.JsonConverterFactory;

import com.google.gson.Gson;

import okhttp3.Interceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;

public abstract class CloudApiClient extends BaseApiClient {

    public DeviceApi deviceApi;
    public AccountApi accountApi;

    public CloudApiClient(final String baseUrl, final Gson gson, final File cacheDir,
                          final String cachePath, final long maxSize,
                          final long connectTimeout,
                          final long readTimeout,
                          Interceptor interceptor) {
        super(baseUrl, gson, cacheDir, cachePath, maxSize, connectTimeout,
                readTimeout, interceptor);

        final Retrofit.Builder builder = new Retrofit.Builder();
        builder.baseUrl(baseUrl);
        builder.addConverterFactory(GsonConverterFactory.create());
        // Needed because the interfaces return Observable; without it Retrofit rejects those
        // methods when they are first called.
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.client(httpClient);
        final Retrofit gsonRx2RestAdapter = builder.build();

        this.deviceApi = gsonRx2RestAdapter.create(DeviceApi.class);

        // A Retrofit instance keeps a single converter list, so the account interface needs its
        // own adapter to get a different converter.
        final Retrofit.Builder jsonBuilder = new Retrofit.Builder();
        jsonBuilder.baseUrl(baseUrl);
        jsonBuilder.addConverterFactory(JsonConverterFactory.create());
        jsonBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        jsonBuilder.client(httpClient);
        final Retrofit jsonRx2RestAdapter = jsonBuilder.build();
        this.accountApi = jsonRx2RestAdapter.create(AccountApi.class);
    }

    /**
     * Defaults: 10485760 = 10 × 1024 × 1024 bytes under a fixed cache folder name, with both
     * timeouts taken from NetConstants.
     */
    public CloudApiClient(final String baseUrl, final Gson gson, final File cacheDir,
                          Interceptor interceptor) {
        // 10 MB response cache
        this(baseUrl, gson, cacheDir, "HttpResponseCache", 10485760L,
                NetConstants.shortTimeout, NetConstants.defaultTimeout, interceptor);
    }
}
