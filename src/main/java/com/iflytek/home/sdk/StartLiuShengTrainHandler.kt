/*
 * Opens a liu_sheng page for the bridge call once recording permission is held, keeping the call's
 * raw data and callback in a RequestConfig stored under a new tag.
 */
package com.iflytek.home.sdk

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import android.webkit.WebView

import com.iflytek.home.sdk.callback.IFlyHomeCallback
import com.iflytek.home.sdk.webview.BridgeHandler
import com.iflytek.home.sdk.webview.CallBackFunction
import com.iflytek.home.sdk.webview.RequestConfig

class StartLiuShengTrainHandler(private val webView: WebView, private val callback: IFlyHomeCallback) : BridgeHandler {

    override fun handler(data: String?, function: CallBackFunction) {
        // Before Android 6 the permission is granted at install time, so only later versions check
        // it at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && webView.context.checkSelfPermission(
                Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // 需要申请权限
            (webView.context as? Activity)?.requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), 1000)
            // The call is not answered on this path, and a context that is not an Activity skips
            // the permission request as well.
            return
        }
        val tag = IFlyHome.generateTag()
        val config = RequestConfig()
        config.type = "liu_sheng"
        config.data = data
        config.function = function
        IFlyHome.tagConfigMap[tag] = config
        callback.openNewPage(tag)
    }

}
