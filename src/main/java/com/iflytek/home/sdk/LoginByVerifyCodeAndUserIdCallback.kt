/*
 * Posts the SSO login result to the WebView's message queue and answers the page's bridge callback
 * from there.
 */
package com.iflytek.home.sdk

import android.webkit.WebView

import app.listener.SsoResponseCallback

import com.iflytek.home.sdk.webview.CallBackFunction

import org.json.JSONObject

class LoginByVerifyCodeAndUserIdCallback(private val function: CallBackFunction?, private val webView: WebView) : SsoResponseCallback {

    override fun onFail(message: String) {
        webView.post {
            // A failure answers with an empty JSON object, and message is dropped.
            function?.onCallBack("{}")
        }
    }

    override fun onSuccess(response: JSONObject?) {
        webView.post {
            // A null response is sent as the text null.
            function?.onCallBack(response.toString())
        }
    }
}
