// Stand-in for the speaker-cloud SDK's (IFlyHome) JavaScript-bridge handler: called with the data a
// page sent under the handler's name, it answers through the CallBackFunction.
package com.iflytek.home.sdk.webview

fun interface BridgeHandler {
    fun handler(data: String?, function: CallBackFunction)
}
