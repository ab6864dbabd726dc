// Stand-in for the speaker-cloud SDK's (IFlyHome) result callback of an authorisation page: the page
// reports success, or failure with its JSON reason.
package com.iflytek.home.sdk.callback

interface AuthResultCallback {
    fun onSuccess()

    fun onFailed(json: String)
}
