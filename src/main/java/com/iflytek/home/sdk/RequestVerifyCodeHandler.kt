/*
 * Asks SSO to send a verification code to the page's mobile number and returns the result through
 * RequestVerifyCodeCallback.
 */
package com.iflytek.home.sdk

import android.webkit.WebView

import com.google.gson.JsonParser

import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction

import app.login.SsoClient

class RequestVerifyCodeHandler(private val webView: WebView) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction) {
        val dataJson = JsonParser().parse(data).asJsonObject
        // mobile must be present, or the lookup throws.
        SsoClient.getInstance().sendMobileCode(dataJson.get("mobile").asString, RequestVerifyCodeCallback(function, webView))
    }
}
