/*
 * Runs OkHttp's HttpLoggingInterceptor for the log output, then passes each response body to
 * onResponseBody on the same thread before returning the response. setLevel keeps this class's
 * Level and the wrapped interceptor's level in step. The body is handed over at every level, NONE
 * included, because only the log output depends on the level.
 */
package app.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logs each exchange as HttpLoggingInterceptor does at the set level, then hands the URL and the
 * body text of every response to {@link #onResponseBody(String, String)}. The body is peeked, so the caller
 * still reads all of it.
 */
public abstract class HttpLogger implements Interceptor {

    public interface Logger {
        void log(String message);
    }

    public enum Level {
        NONE,
        BASIC,
        HEADERS,
        BODY
    }

    private final HttpLoggingInterceptor logging;
    private volatile Level level = Level.NONE;

    public HttpLogger(Logger logger) {
        this.logging = new HttpLoggingInterceptor(logger::log);
    }

    public HttpLogger setLevel(Level level) {
        if (level == null) {
            throw new NullPointerException("level == null. Use Level.NONE instead.");
        }
        this.level = level;
        // The mapping goes by constant name, so each Level must keep a name that
        // HttpLoggingInterceptor.Level also has, or valueOf throws IllegalArgumentException.
        logging.setLevel(HttpLoggingInterceptor.Level.valueOf(level.name()));
        return this;
    }

    public Level getLevel() {
        return level;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = logging.intercept(chain);
        if (response.body() != null) {
            // peekBody copies the whole body into memory without consuming it, and an exception
            // thrown by onResponseBody propagates out of intercept.
            onResponseBody(response.request().url().toString(), response.peekBody(Long.MAX_VALUE).string());
        }
        return response;
    }

    /**
     * Called with the URL and the body text of each response.
     */
    public abstract void onResponseBody(String url, String body);
}
