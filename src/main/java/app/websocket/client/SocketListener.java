/*
 * Bridges OkHttp's WebSocket callbacks to one subscription's emitter. Each callback becomes a
 * typed WsEvent (1 open, 2 text, 3 binary, 4 closing, 5 closed or failed) that is emitted only
 * while the subscription is live. On open it also sends the auth message and starts the periodic
 * ping kept on the SocketSource. Both closed and failure end the subscription with an error, so
 * the retry in CloudWebSocketClient decides whether to reconnect.
 */
package app.websocket.client;

import app.websocket.message.WsEvent;

import io.reactivex.FlowableEmitter;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * SocketListener
 *
 */
class SocketListener extends WebSocketListener {

    final CloudWebSocketClient.SocketSource connection;
    final FlowableEmitter<WsEvent> emitter;

    SocketListener(CloudWebSocketClient.SocketSource connection, FlowableEmitter<WsEvent> emitter) {
        this.connection = connection;
        this.emitter = emitter;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        connection.client.log("onOpen");
        // Signal listener that the websocket is now open.
        if (!emitter.isCancelled())
            emitter.onNext(new WsEvent(1, webSocket, response));
        // auth
        String authMessage = connection.client.buildAuthMessage(connection.rsdToken);
        // send only enqueues the message; it returns false when the socket is closing or its
        // outgoing queue is full, and here the result is only logged.
        boolean result = webSocket.send(authMessage);
        connection.client.log("authMessage = " + result);
        // ping
        if (connection.pingPeriod > 0) {
            connection.cancelPing();
            // cancelPing first keeps a single interval running. The initial delay of 0 sends the
            // first ping at once, then one every pingPeriod seconds, e.g. at 0, 50 and 100 s with
            // the default.
            connection.pingDisposable = Observable
                    .interval(0, connection.pingPeriod, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .subscribe(tick -> {
                        String pingMessage = connection.client.buildPingMessage();
                        boolean result1 = webSocket.send(pingMessage);
                        connection.client.log("pingMessage = " + result1);
                    }, throwable -> {
                        // An exception in the tick handler ends the interval and is only logged;
                        // the socket stays open.
                        connection.client.logError("pingMessage", throwable);
                    });
        }
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        connection.client.log("onMessage text = " + text);
        if (!emitter.isCancelled())
            emitter.onNext(new WsEvent(2, webSocket, text));
    }

    @Override
    public void onMessage(WebSocket webSocket, ByteString bytes) {
        connection.client.log("onMessage bytes = " + bytes);
        if (!emitter.isCancelled())
            emitter.onNext(new WsEvent(3, webSocket, bytes));
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        connection.client.log("onClosing code = " + code + ", reason = " + reason);
        // Replies to the peer's close frame with 1000 so the close handshake completes and
        // onClosed follows.
        webSocket.close(1000, null);
        if (!emitter.isCancelled())
            emitter.onNext(new WsEvent(4, webSocket, code, reason));
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        connection.client.log("onClosed code = " + code + ", reason = " + reason);
        // Pinging stops first, since the socket can no longer send.
        connection.cancelPing();
        if (!emitter.isCancelled()) {
            // The event is emitted before the error so observers still see the close code and
            // reason before retry reconnects.
            emitter.onNext(new WsEvent(5, webSocket, code, reason));
            // A closed socket ends this subscription as an I/O error, so the retry reconnects.
            emitter.onError(new IOException("closed " + code + " " + reason));
        }
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
        // onFailure is terminal method for the Flowable.
        connection.client.logError("onFailure", throwable);
        connection.cancelPing();
        // Emitted as type 5, like a clean close, but with throwable and response set and code left
        // at 0.
        if (!emitter.isCancelled()) {
            // Report the failure as a closed event
            emitter.onNext(new WsEvent(5, webSocket, throwable, response));
            // Flowable is finished here.
            emitter.onError(throwable);
        }
    }
}
