/*
 * Mutable record of one socket event, where type shows which constructor filled which fields: 1 is
 * open with a response, 2 text, 3 bytes, 4 and 5 a close code and reason, 5 also a failure with
 * throwable and response, and 7 reconnecting with nothing else. Fields a constructor does not set
 * stay null or 0. CloudWebSocketClient fills payload later for text events.
 */
package app.websocket.message;

import okhttp3.Response;
import okhttp3.WebSocket;

import okio.ByteString;

/**
 * Web Socket Event
 *
 */
public class WsEvent {

    public int type;
    public WebSocket webSocket;
    public Response response;
    public String text;
    public ByteString bytes;
    public int code;
    public String reason;
    public Throwable throwable;
    public Object payload;

    public WsEvent(int type, WebSocket webSocket, Response response) {
        this.type = type;
        this.webSocket = webSocket;
        this.response = response;
    }

    public WsEvent(int type, WebSocket webSocket, String text) {
        this.type = type;
        this.webSocket = webSocket;
        this.text = text;
    }

    public WsEvent(int type, WebSocket webSocket, ByteString bytes) {
        this.type = type;
        this.webSocket = webSocket;
        this.bytes = bytes;
    }

    public WsEvent(int type, WebSocket webSocket, int code, String reason) {
        this.type = type;
        this.webSocket = webSocket;
        this.code = code;
        this.reason = reason;
    }

    public WsEvent(int type, WebSocket webSocket, Throwable throwable, Response response) {
        this.type = type;
        this.webSocket = webSocket;
        this.throwable = throwable;
        this.response = response;
    }

    public WsEvent(int type) {
        this.type = type;
    }
}
