/*
 * Opens the url from the page's JSON in an app the user picks from a chooser, then answers the
 * page with an empty JSON object.
 */
package com.iflytek.home.sdk

import android.content.Intent
import android.net.Uri

import com.google.gson.JsonParser

import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction

class OpenBrowserHandler : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        val dataJson = JsonParser().parse(data).asJsonObject
        val url = dataJson.get("url").asString
        // If the held activity is gone, nothing opens and function is not answered.
        val activity = IFlyHome.softReference?.get() ?: return
        // 使用浏览器访问
        val uri = Uri.parse(url)
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        intent.data = uri
        val newIntent = Intent.createChooser(intent, "从浏览器打开")
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(newIntent)
        function.onCallBack("{}")

    }

}
