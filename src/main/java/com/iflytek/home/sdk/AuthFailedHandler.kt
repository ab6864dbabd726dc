/*
 * JS bridge handler for an auth failure reported by a page. It looks up the auth callback that
 * IFlyHome stores for this handler's WebView and passes it the reported data as a JSON string.
 */
package com.iflytek.home.sdk

import com.google.gson.JsonParser

import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction
import com.iflytek.home.sdk.webview.WebViewWrapper

class AuthFailedHandler(private val webViewWrapper: WebViewWrapper) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        // When no callback is registered for this WebView, the report is dropped and function is
        // never called.
        val callback = IFlyHome.authResultCallbackMap[webViewWrapper.webView]
                ?: return
        // Parsing and writing the data again yields compact JSON text. Data that is not a JSON
        // object makes asJsonObject throw.
        val json = JsonParser().parse(data).asJsonObject.toString()
        callback.onFailed(json)
    }

}
