/*
 * A client over CloudApiClient: the constructor passes every setting to the superclass and then
 * exposes its api field as deviceBindApi. Both report hooks write to the Android error log under
 * one tag, and reportException adds the stack trace.
 */
package app.http;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;

import app.http.client.CloudApiClient;
import app.http.device.DeviceBindApi;

/**
 * The device cloud client: DeviceBindApi, DeviceApi and AccountApi over one OkHttpClient with a
 * response cache under the given directory.
 */
public class HttpManager extends CloudApiClient {

    public final DeviceBindApi deviceBindApi;

    public HttpManager(String baseUrl, Gson gson, File cacheDir, HttpLogger httpLogger) {
        super(baseUrl, gson, cacheDir, httpLogger);
        // api is read after super returns, so deviceBindApi holds whatever the superclass
        // constructor left there.
        this.deviceBindApi = api;
    }

    @Override
    public void reportError(String str) {
        Log.e("RsdHttpManager", str);
    }

    @Override
    public void reportException(String str, Throwable th) {
        Log.e("RsdHttpManager", str, th);
    }
}
