/*
 * Registers a url-type RequestConfig under a new tag and asks the host to open a page for that
 * tag.
 */
package com.iflytek.home.sdk

import com.iflytek.home.sdk.callback.IFlyHomeCallback
import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction
import com.iflytek.home.sdk.webview.RequestConfig

import org.json.JSONObject

class OpenNewPageHandler(private val callback: IFlyHomeCallback) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        val tag = IFlyHome.generateTag()
        val config = RequestConfig()
        val dataJson = JSONObject(data)
        config.type = "url"
        // Missing keys give an empty url and a sendToken of false.
        config.url = dataJson.optString("url")
        config.sendToken = dataJson.optBoolean("sendToken")
        // The config is stored before openNewPage, so it is already there when the tag is opened.
        IFlyHome.tagConfigMap[tag] = config
        callback.openNewPage(tag)
    }

}
