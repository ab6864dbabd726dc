// Stand-in for the speaker-cloud SDK's (IFlyHome) logout callback.
package com.iflytek.home.sdk.callback

interface IFlyHomeLogoutCallback {
    fun onLogoutSuccess()

    fun onLogoutFailed(e: Throwable?)
}
