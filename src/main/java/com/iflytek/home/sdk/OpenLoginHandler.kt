/*
 * Starts the IFlyHome login flow when the page asks, and routes each page the flow wants to open
 * to the host's openNewPage.
 */
package com.iflytek.home.sdk

import com.iflytek.home.sdk.callback.IFlyHomeCallback
import com.iflytek.home.sdk.callback.IFlyHomeLoginCallback
import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction

class OpenLoginHandler(private val callback: IFlyHomeCallback) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        IFlyHome.openLogin(object : IFlyHomeLoginCallback {

            override fun openNewPage(tag: String): Boolean {
                callback.openNewPage(tag)
                return true
            }

            // Login success and failure are ignored here, and function is never answered.
            override fun onLoginSuccess() {
            }

            override fun onLoginFailed(code: Int, throwable: Throwable?) {
            }

        })
    }
}
