package com.iflytek.home.sdk

import android.webkit.WebView

import app.listener.ResponseCallback2

import com.iflytek.home.sdk.webview.CallBackFunction

import org.json.JSONObject

class RequestVerifyCodeCallback(
        private val function: CallBackFunction?,
        private val webView: WebView
) : ResponseCallback2 {

    override fun onFail(message: String) {
        webView.post {
            function?.onCallBack("{}")
        }
    }

    override fun onSuccess(response: JSONObject?) {
        webView.post {
            function?.onCallBack(response.toString())
        }
    }
}
