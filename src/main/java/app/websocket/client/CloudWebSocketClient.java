/*
 * Turns a token-authenticated WebSocket into a shared, self-reconnecting Flowable of WsEvent. Each
 * subscription runs SocketSource.subscribe, which opens a socket whose SocketListener pushes
 * lifecycle and message events into the emitter. The chain then times out on silence, resubscribes
 * after I/O errors and timeouts, and decodes text messages into typed payloads by their code
 * field. One SocketSource is created per connect call and reused by every retry, so its remembered
 * socket and ping state carry over between attempts.
 */
package app.websocket.client;

import app.websocket.WebSocketClient;
import app.websocket.WsDefaults;
import app.websocket.message.WsEvent;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.BackpressureStrategy;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import com.brarevo.ws.entity.AuthMessage;
import com.brarevo.ws.entity.AuthRetMessage;
import com.brarevo.ws.entity.CodeStringData;
import com.brarevo.ws.entity.ControlReturnMessage;
import com.brarevo.ws.entity.IrLearnWebMessage;
import com.brarevo.ws.entity.PingMessage;
import com.brarevo.ws.entity.PingReplayMessage;
import com.brarevo.ws.entity.SubDeviceListChangeMessage;
import com.brarevo.ws.entity.TransmissionBaseMessage;
import com.brarevo.ws.entity.TransmissionMessage;
import com.brarevo.ws.entity.TransmissionStateMessage;
import com.brarevo.ws.entity.WsConstant;

import okhttp3.WebSocket;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Authenticated Web Socket Client
 */
public abstract class CloudWebSocketClient extends WebSocketClient {

    private WebSocket webSocket;

    /**
     * @param url                      // URL
     * @param connectTimeout           // Connect Timeout: seconds
     * @param readTimeout              // Read Timeout: seconds
     * @param reconnectInterval        // Reconnect interval
     * @param reconnectIntervalTimeUnit // Reconnect interval TimeUnit
     */
    public CloudWebSocketClient(Gson gson, String url,
                                long connectTimeout, long readTimeout,
                                long reconnectInterval, TimeUnit reconnectIntervalTimeUnit) {
        super(gson, url, connectTimeout, readTimeout,
                reconnectInterval, reconnectIntervalTimeUnit);
    }

    /**
     * Takes the current WsDefaults values, which are 10 s connect, 51 s read and 1 s reconnect
     * unless they have been changed.
     */
    public CloudWebSocketClient(Gson gson, String url) {
        this(gson, url, WsDefaults.connectTimeout, WsDefaults.readTimeout,
                WsDefaults.reconnectInterval, TimeUnit.SECONDS);
    }

    /**
     * Maps messages to custom objects
     * 重连检测, 重连 socket 指定时间内
     *
     * @param rsdToken
     * @param timeout
     * @param timeUnit
     * @return
     */
    public Flowable<WsEvent> connect(String rsdToken, long timeout, TimeUnit timeUnit) {

        // BUFFER holds events until they are requested, so none are dropped, but a slow consumer
        // lets the backlog grow. timeout raises a TimeoutException when no event follows the
        // previous one (or the subscription) within the given span; any server message, heartbeat
        // replies included, restarts that clock.
        return Flowable.create(new SocketSource(rsdToken), BackpressureStrategy.BUFFER)

                .timeout(timeout, timeUnit)

                // retry only on I/O errors and timeouts
                .retry((Predicate<Throwable>) t -> {
                    // Every error is logged, including ones that end the stream. Returning true
                    // resubscribes to the same SocketSource with no attempt limit; any other
                    // failure reaches the subscriber instead.
                    logError("retry", t);
                    return (t instanceof IOException ||
                            t instanceof TimeoutException);
                })

                .doOnCancel(() -> log("flowable doOnCancel"))

                .doOnNext(info -> {
                    // Type 1 is the open event; the newest socket is recorded before decoding.
                    if (info.type == 1) // connect
                        setWebSocket(info.webSocket);
                })

                .map((Function<WsEvent, WsEvent>) this::handleInbound)

                .share()
                .subscribeOn(Schedulers.io())
                .observeOn(observeScheduler());
    }

    /**
     * Runs on whichever thread delivers the open event, so the write is done under the instance
     * lock.
     */
    private synchronized void setWebSocket(WebSocket webSocket) {
        this.webSocket = webSocket;
    }

    /**
     * 根据不同的格式 解析数据
     *
     * @param info
     * @return
     */
    private WsEvent handleInbound(WsEvent info) {
        // Fills payload on the same event object and returns it. Any parse error, including an
        // unknown code, is logged and swallowed, so the event still goes downstream with payload
        // null and the stream keeps running.
        int receivedType = info.type;
        if (receivedType == 2) { // text message
            try {
                parseJsonMessage(info);
            } catch (Exception e) {
                logError("parse", e);
            }
        } else if (receivedType == 3) { // binary message
            log("parse Could not parse binary messages"); // ignore
        }
        return info;
    }

    /**
     * 自由解析, 按格式类型解析 处理
     *
     * @param info
     */
    public void parseJsonMessage(WsEvent info) {
        log("json:" + info.text);
        // This first pass reads only code and data to choose the target class; Gson returns null
        // for null text, and the check below turns that into a logged return.
        CodeStringData codeStringData = getGson().fromJson(info.text, CodeStringData.class);
        if (codeStringData == null) {
            log("textParse codeStringData == null");
            return;
        }
        // Four codes re-read the full text into their own class; the control-return and
        // transmission codes decode only the nested data.
        switch (codeStringData.code) {
            case WsConstant.CODE_S2C_AUTH_REQUEST:
                // 身份认证的返回信息
                info.payload = getGson().fromJson(info.text, AuthRetMessage.class);
                break;
            case WsConstant.CODE_S2C_HEARTBEAT_RESPOND:
                // 服务器心跳返回
                PingReplayMessage pingReplayMessage = getGson().fromJson(info.text, PingReplayMessage.class);
                info.payload = pingReplayMessage;
                break;
            case WsConstant.CODE_S2C_CONTROL_RETURN:
                // 控制返回信息
                ControlReturnMessage.Data controlData = getGson().fromJson(codeStringData.data, ControlReturnMessage.Data.class);
                info.payload = new ControlReturnMessage(WsConstant.CODE_S2C_CONTROL_RETURN, controlData);
                break;
            case WsConstant.CODE_S2C_INFRARED_LEARN_DATA:
                // 红外学习消息
                IrLearnWebMessage irLearnWebMessage = getGson().fromJson(info.text, IrLearnWebMessage.class);
                info.payload = irLearnWebMessage;
                break;
            case WsConstant.CODE_S2C_SUB_DEVICE_LIST_CHANGE_DATA:
                // 子设备变动通知消息
                SubDeviceListChangeMessage subDeviceListChangeMessage = getGson().fromJson(info.text, SubDeviceListChangeMessage.class);
                info.payload = subDeviceListChangeMessage;
                break;
            case WsConstant.CODE_S2C_TRANSMISSION_DATA:
                // 透传消息
                handleTransmission(codeStringData, info);
                break;
            default:
                // handleInbound catches this, so an unknown code costs one log line, not the
                // connection.
                throw new JsonParseException("Unknown type " + codeStringData);
        }
    }

    /***
     * 透传消息: code 103 is parsed as a state message, anything else is passed on as is.
     */
    public void handleTransmission(CodeStringData codeStringData, WsEvent info) {
        // data is parsed twice: first as the generic Data to read its inner code, then as the
        // state class only when that code is 103. A null result takes the generic branch.
        TransmissionMessage.Data data = getGson().fromJson(codeStringData.data, TransmissionMessage.Data.class);
        if (data != null && 103 == data.code) { // 设备状态变更返回消息
            TransmissionStateMessage.Data dataTrans = getGson().fromJson(codeStringData.data, TransmissionStateMessage.Data.class);
            info.payload = new TransmissionStateMessage(codeStringData.code, dataTrans);
        } else { // 通用透传消息
            info.payload = new TransmissionBaseMessage(codeStringData.code, codeStringData.data);
        }
    }

    /**
     * @param rsdToken
     * @return
     */
    public String buildAuthMessage(String rsdToken) {
        // SocketListener.onOpen sends this as the first message on each new socket.
        AuthMessage authMessage = new AuthMessage(rsdToken);
        return getGson().toJson(authMessage);
    }

    /**
     * @return
     */
    public String buildPingMessage() {
        PingMessage pingMessage = new PingMessage();
        return getGson().toJson(pingMessage);
    }

    /**
     * 建立Web Socket连接，并跟踪生命周期。
     */
    class SocketSource implements FlowableOnSubscribe<WsEvent> {

        /**
         * The last socket this source opened. It stays set across retries, so it is null only on
         * the first subscribe, which is why only the first connect skips the reconnect wait.
         */
        private WebSocket webSocket;

        /**
         * Exposed for SocketListener, a separate class that needs the logging hooks and message
         * builders.
         */
        final CloudWebSocketClient client = CloudWebSocketClient.this;
        final String rsdToken;
        final int pingPeriod;
        /**
         * Set by SocketListener when a socket opens and cleared by cancelPing; this one field
         * tracks at most one ping interval at a time.
         */
        Disposable pingDisposable;

        public SocketSource(String rsdToken) {
            // The default period is WsDefaults.readTimeout - 1, which is 50 seconds with the
            // default of 51.
            this(rsdToken, WsDefaults.readTimeout - 1);
        }

        /**
         * @param rsdToken
         * @param pingPeriod seconds
         */
        public SocketSource(String rsdToken, int pingPeriod) {
            this.rsdToken = rsdToken;
            this.pingPeriod = pingPeriod;
        }

        @Override
        public void subscribe(FlowableEmitter<WsEvent> emitter) throws Exception {
            // This method is invoked when the consumer calls Flowable.subscribe()
            // Stop the previous ping
            cancelPing();
            if (webSocket != null) {
                // With the default 1 SECONDS this is 1000 ms. A negative result falls back to
                // 1000; zero is kept.
                long reconnectInterval = reconnectIntervalTimeUnit.toMillis(
                        CloudWebSocketClient.this.reconnectInterval);
                if (reconnectInterval < 0) {
                    reconnectInterval = 1000;
                }
                // Wait before reconnecting
                waitBeforeReconnect(reconnectInterval);
                // Signal listener Web Socket is reconnecting.
                emitter.onNext(new WsEvent(7));
            }
            try {
                // Create a new Web Socket and connect
                webSocket = openSocket(emitter);
                // Captured in a final local so the cancellable closes this subscription's socket,
                // not whatever socket the field points to after a later retry.
                final WebSocket socket = webSocket;
                // Setup a callback for when the Flowable is disposed, fails or is retried: the
                // ping stops and this subscription's socket is closed.
                emitter.setCancellable(() -> {
                    log("setCancellable");
                    cancelPing();
                    socket.close(1000, null);
                });
            } catch (Exception e) {
                logError("newWebSocket", e);
                // Flowable.create turns this into onError, where the retry predicate decides
                // whether to reconnect.
                throw e;
            }
        }

        /**
         * Does nothing when no ping is running; it is called from subscribe, the cancellable, and
         * the listener's open, closed and failure callbacks.
         */
        final void cancelPing() {
            if (this.pingDisposable != null && !this.pingDisposable.isDisposed()) {
                this.pingDisposable.dispose();
                this.pingDisposable = null;
            }
        }

        /**
         * Open Web Socket
         *
         * @param emitter
         * @return Web Socket
         */
        private WebSocket openSocket(FlowableEmitter<WsEvent> emitter) {
            // newWebSocket returns at once and connects in the background; every outcome arrives
            // through a listener bound to this emitter.
            return okClient.newWebSocket(request, new SocketListener(this, emitter));
        }
    }
}
