/*
 * Fills in the platform hooks of CloudWebSocketClient for Android. Between reconnect attempts it
 * blocks the calling thread with SystemClock.sleep for the given interval. It delivers observed
 * results on the main thread and sends both plain and error messages to Log under one tag.
 */
package rsd.ui;

import android.os.SystemClock;
import android.util.Log;

import com.google.gson.Gson;
import app.websocket.client.CloudWebSocketClient;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Scheduler;

class WsManager extends CloudWebSocketClient {

    final App app;

    WsManager(App app, Gson gson, String baseUrl) {
        super(gson, baseUrl);
        this.app = app;
    }

    @Override
    public void waitBeforeReconnect(long retryIntval) {
        SystemClock.sleep(retryIntval);
    }

    @Override
    public Scheduler observeScheduler() {
        return AndroidSchedulers.mainThread();
    }

    @Override
    public void log(String msg) {
        Log.e("rsdWsManager", msg);
    }

    @Override
    public void logError(String msg, Throwable e) {
        Log.e("rsdWsManager", msg, e);
    }
}
