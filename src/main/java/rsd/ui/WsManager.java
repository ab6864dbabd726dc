package rsd.ui;

import android.os.SystemClock;
import android.util.Log;

import b.d.a.p;
import com.app.websocket.client.WebSocketClient;

import c.a.a.b.b_2;
import c.a.q;

class WsManager extends WebSocketClient {

    final App app;

    WsManager(App app, p gson, String baseUrl) {
        super(gson, baseUrl);
        this.app = app;
    }

    /**
     * Blocks the calling thread. SystemClock.sleep does not throw on interrupt, so the full wait
     * always runs.
     */
    @Override
    public void sleep(long retryIntval) {
        SystemClock.sleep(retryIntval);
    }

    @Override
    public q getScheduler() {
        return b_2.a();
    }

    /**
     * Both overloads log at error level under one tag.
     */
    @Override
    public void logError(String msg) {
        Log.e("rsdWsManager", msg);
    }

    @Override
    public void logError(String msg, Throwable e) {
        Log.e("rsdWsManager", msg, e);
    }
}
