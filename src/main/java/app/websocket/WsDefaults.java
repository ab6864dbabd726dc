/*
 * Public mutable defaults in seconds; readTimeout minus one is also the ping period.
 */
package app.websocket;

/**
 * Web Socket Defaults
 *
 */
public class WsDefaults {
    public static int readTimeout = 51;
    public static int connectTimeout = 10;
    public static int reconnectInterval = 1;
}
