// Stand-in for the speaker-cloud SDK's (IFlyHome) login-page callback: the SDK asks the host to open
// the login page under a tag, and reports the login outcome.
package com.iflytek.home.sdk.callback

interface IFlyHomeLoginCallback {
    fun openNewPage(tag: String): Boolean

    fun onLoginSuccess()

    fun onLoginFailed(code: Int, throwable: Throwable?)
}
