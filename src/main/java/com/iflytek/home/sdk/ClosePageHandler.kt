/*
 * Bridge handler that closes the page through the host callback; the data is ignored and function
 * is never answered.
 */
package com.iflytek.home.sdk

import com.iflytek.home.sdk.callback.IFlyHomeCallback
import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction

class ClosePageHandler(private val callback: IFlyHomeCallback) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        callback.closePage()
    }

}
