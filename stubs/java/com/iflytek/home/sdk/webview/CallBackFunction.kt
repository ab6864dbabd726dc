// Stand-in for the speaker-cloud SDK's (IFlyHome) JavaScript-bridge reply: the data goes back to the
// page call that it answers.
package com.iflytek.home.sdk.webview

fun interface CallBackFunction {
    fun onCallBack(data: String)
}
