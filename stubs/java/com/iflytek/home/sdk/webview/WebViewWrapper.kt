// Stand-in for the speaker-cloud SDK's (IFlyHome) wrapper of a registered WebView: it carries the
// page's tag, holds the named JavaScript-bridge handlers and dispatches the page's calls to them.
// Bridge protocol of this stand-in: the page calls
//   window.IFlyHomeBridge.callHandler(name, data, callbackId)
// and gets each reply through window.IFlyHomeBridgeCallback(callbackId, data) when it defines it.
package com.iflytek.home.sdk.webview

import android.annotation.SuppressLint
import android.webkit.JavascriptInterface
import android.webkit.WebView

import com.iflytek.home.sdk.callback.AuthorizeCallback

import org.json.JSONObject

class WebViewWrapper(val webView: WebView, var tag: String?, authorizeCallback: AuthorizeCallback) {

    private val handlers = HashMap<String, BridgeHandler>()

    init {
        // a page asks for an authorisation address to be opened: {"url": "..."}
        registerHandler("authorize") { data, _ ->
            val url = JSONObject(data ?: "{}").optString("url")
            val pageTag = tag
            if (pageTag != null && url.isNotEmpty()) {
                authorizeCallback.onAuthorizeUrlCall(pageTag, url)
            }
        }
        attach()
    }

    fun registerHandler(name: String, handler: BridgeHandler) {
        handlers[name] = handler
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface", "AddJavascriptInterface")
    private fun attach() {
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(Bridge(), BRIDGE_NAME)
    }

    /** Runs the handler of that name on the WebView's thread; an unknown name is answered with "{}". */
    fun dispatch(name: String?, data: String?, callbackId: String?) {
        val reply = CallBackFunction { response -> webView.post { answer(callbackId, response) } }
        val handler = handlers[name]
        if (handler == null) {
            reply.onCallBack("{}")
        } else {
            handler.handler(data, reply)
        }
    }

    private fun answer(callbackId: String?, response: String) {
        if (callbackId == null) {
            return
        }
        val script = "window.$CALLBACK_NAME && window.$CALLBACK_NAME(" +
                JSONObject.quote(callbackId) + "," + JSONObject.quote(response) + ")"
        webView.evaluateJavascript(script, null)
    }

    fun release() {
        webView.removeJavascriptInterface(BRIDGE_NAME)
        handlers.clear()
    }

    inner class Bridge {
        @JavascriptInterface
        fun callHandler(name: String?, data: String?, callbackId: String?) {
            webView.post { dispatch(name, data, callbackId) }
        }
    }

    companion object {
        const val BRIDGE_NAME = "IFlyHomeBridge"
        const val CALLBACK_NAME = "IFlyHomeBridgeCallback"
    }
}
