// Stand-in for the speaker-cloud SDK's (IFlyHome) hook through which a registered page asks for an
// authorisation address to be opened.
package com.iflytek.home.sdk.callback

interface AuthorizeCallback {
    fun onAuthorizeUrlCall(tag: String, url: String)
}
