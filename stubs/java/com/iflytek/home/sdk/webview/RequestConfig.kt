// Stand-in for the speaker-cloud SDK's (IFlyHome) description of a page to open under a tag: its type
// ("url", "authorize", "login" or "liu_sheng"), address, whether the user's token goes with it, and
// the bridge data and reply of the call that asked for it.
package com.iflytek.home.sdk.webview

class RequestConfig {
    var type: String? = null
    var url: String? = null
    var sendToken: Boolean = false
    var data: String? = null
    var function: CallBackFunction? = null
}
