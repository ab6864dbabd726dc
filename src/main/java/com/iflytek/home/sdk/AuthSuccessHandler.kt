/*
 * Reports a successful authorisation to the result callback kept for this wrapper's WebView.
 */
package com.iflytek.home.sdk

import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction
import com.iflytek.home.sdk.webview.WebViewWrapper

class AuthSuccessHandler(private val webViewWrapper: WebViewWrapper) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        // The map is keyed by the WebView itself; with no entry nothing happens, and function is
        // never answered.
        IFlyHome.authResultCallbackMap[webViewWrapper.webView]?.onSuccess()

    }

}
