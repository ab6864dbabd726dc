/*
 * Hands each authorise URL and its tag straight on to IFlyHome.authorize.
 */
package com.iflytek.home.sdk

import com.iflytek.home.sdk.callback.AuthorizeCallback

class AuthorizeUrlCallback : AuthorizeCallback {

    override fun onAuthorizeUrlCall(tag: String, url: String) {
        IFlyHome.authorize(tag, url)
    }

}
