package com.iflytek.home.sdk

import android.webkit.WebView

import com.google.gson.JsonParser

import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction

import com.account.client.AccountManager

class IFlyHomeRegister8(private val webView: WebView) : BridgeHandler {
    override fun handler(data: String?, function: CallBackFunction) {
        val dataJson = JsonParser().parse(data).asJsonObject
        AccountManager.getInstance().requestVerifyCode(dataJson.get("mobile").asString, IFlyHomeRegister8Handler1(function, webView))
    }
}
