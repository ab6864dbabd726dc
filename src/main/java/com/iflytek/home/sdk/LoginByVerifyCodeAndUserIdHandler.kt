/*
 * Reads mobile, verifyCode and userId from the page's JSON and starts an SSO verify-code login
 * whose result goes back to function.
 */
package com.iflytek.home.sdk

import android.webkit.WebView

import com.google.gson.JsonParser

import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction

import app.login.SsoClient

class LoginByVerifyCodeAndUserIdHandler(private val webView: WebView) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction) {
        // All three keys must be present and hold strings, or the lookup throws before any request
        // is made.
        val dataJson = JsonParser().parse(data).asJsonObject
        val mobile = dataJson.get("mobile").asString
        val verifyCode = dataJson.get("verifyCode").asString
        val userId = dataJson.get("userId").asString
        SsoClient.getInstance().loginByVerifyCode(mobile, verifyCode, userId, LoginByVerifyCodeAndUserIdCallback(function, webView))
    }
}
