/*
 * Turns a login-failed message from the page into an onLoginFailed call on the login callback
 * registered under the wrapper's tag.
 */
package com.iflytek.home.sdk

import com.google.gson.JsonParser

import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction
import com.iflytek.home.sdk.webview.WebViewWrapper

class LoginFailedHandler(private val webViewWrapper: WebViewWrapper) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        // A wrapper without a tag reports nothing.
        val tag = webViewWrapper.tag ?: return
        val callback = IFlyHome.tagLoginCallbackMap[tag]
        val dataJson = JsonParser().parse(data).asJsonObject
        val type = dataJson.get("type").asInt
        // type 0 gives code 1 with no throwable; any other type, for example 3, gives code 2 with
        // an exception.
        if (type == 0) {
            callback?.onLoginFailed(1, null)
        } else {
            callback?.onLoginFailed(2, Throwable("Config not right."))
        }
    }

}
