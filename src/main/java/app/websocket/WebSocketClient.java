/*
 * Holds the final settings that every subclass connects and reconnects with: the Gson for message
 * bodies, one OkHttpClient, one prepared handshake Request, and the reconnect interval with its
 * unit. The URL constructor builds the client and request and hands them to the full constructor,
 * which can also take preconfigured ones. Subclasses supply the scheduler that events are observed
 * on, the wait before a reconnect, and the two logging hooks.
 */
package app.websocket;

import com.google.gson.Gson;

import io.reactivex.Scheduler;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.util.concurrent.TimeUnit;

/**
 * WebSocketClient
 *
 */
public abstract class WebSocketClient {

    public final Gson gson;

    public final OkHttpClient okClient;
    public final Request request;

    public final long reconnectInterval;
    public final TimeUnit reconnectIntervalTimeUnit;

    /**
     * @param url                      // URL
     * @param connectTimeout           // Connect Timeout: seconds
     * @param readTimeout              // Read Timeout: seconds
     * @param reconnectInterval        // Reconnect interval
     * @param reconnectIntervalTimeUnit // Reconnect interval TimeUnit
     */
    public WebSocketClient(Gson gson, String url,
                           long connectTimeout, long readTimeout,
                           long reconnectInterval, TimeUnit reconnectIntervalTimeUnit) {
        // Static helpers are used because no instance code may run before this(); the client and
        // request built here are then shared by every later connection.
        this(gson, buildClient(connectTimeout, readTimeout), buildRequest(url),
                reconnectInterval, reconnectIntervalTimeUnit);
    }

    public WebSocketClient(Gson gson, OkHttpClient okClient, Request request,
                           long reconnectInterval, TimeUnit reconnectIntervalTimeUnit) {
        this.gson = gson;
        this.okClient = okClient;
        this.request = request;
        this.reconnectInterval = reconnectInterval;
        this.reconnectIntervalTimeUnit = reconnectIntervalTimeUnit;
    }

    public abstract Scheduler observeScheduler();

    /**
     * Receives milliseconds, because CloudWebSocketClient converts reconnectInterval with its unit
     * before calling.
     */
    public abstract void waitBeforeReconnect(long reconnectInterval);

    public abstract void log(String message);

    public abstract void logError(String name, Throwable throwable);

    public Gson getGson() {
        return gson;
    }

    /**
     * OkHttpClient
     *
     * @param connectTimeout Connect Timeout: seconds
     * @param readTimeout    Read Timeout: seconds
     * @return
     */
    private static OkHttpClient buildClient(long connectTimeout, long readTimeout) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Both values are read as seconds, so the defaults 10 and 51 give a 10 s connect timeout
        // and a 51 s read timeout.
        builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
        builder.readTimeout(readTimeout, TimeUnit.SECONDS);
        return builder.build();
    }

    private static Request buildRequest(String url) {
        // ws协议
        Request.Builder builder = new Request.Builder();
        // This Request is built once and reused for every reconnect, since the subclass passes the
        // request field to newWebSocket each time.
        builder.get();
        builder.url(url);
        builder.addHeader("Sec-WebSocket-Protocol", "chat");
        return builder.build();
    }
}
