/*
 * Reports a training flow back to a web page as JSON strings through a CallBackFunction. An error
 * sends status 0 with the error code, while a finished page first runs the given action and later
 * sends status 1.
 */
package com.iflytek.home.sdk

import android.webkit.WebView
import com.google.gson.JsonObject
import com.trainer.sdk.model.TrainItem
import com.trainer.sdk.listener.TrainListener
import com.iflytek.home.sdk.webview.CallBackFunction

class StartLiuShengTrainListener(
    private val function: CallBackFunction,
    private val pageFinishAction: () -> Unit,
    private val webView: WebView
) : TrainListener {
    override fun onTrainFinish(items: MutableList<TrainItem>?) {

    }

    override fun onTrainError(errorCode: String?, errorDescription: String?) {
        val responseData = JsonObject()
        responseData.addProperty("status", 0)
        responseData.addProperty("errorCode", errorCode)
        function.onCallBack(responseData.toString())
    }

    override fun onPageFinish() {
        pageFinishAction()
        // The status 1 reply is queued on the WebView with a 500 ms delay, so it reaches the page
        // only after pageFinishAction has returned and half a second has passed.
        webView.postDelayed({
            val responseData = JsonObject()
            responseData.addProperty("status", 1)
            function.onCallBack(responseData.toString())
        }, 500)
    }

}
