// Stand-in for the speaker-cloud SDK's (IFlyHome) page callback that a host hands to
// IFlyHome.register: the SDK asks the host to open a new page under a tag or to close the page, takes
// the host's web clients, and passes on the page's title and header colour.
package com.iflytek.home.sdk.callback

import android.webkit.WebChromeClient
import android.webkit.WebViewClient

abstract class IFlyHomeCallback {

    /** The last title the page asked for. */
    var title: String? = null
        private set

    /** The last header colour the page asked for. */
    var headerColor: String? = null
        private set

    abstract fun openNewPage(tag: String)

    abstract fun closePage()

    abstract fun getWebViewClient(): WebViewClient?

    abstract fun getWebChromeClient(): WebChromeClient?

    open fun updateTitle(title: String?) {
        this.title = title
    }

    open fun updateHeaderColor(color: String?) {
        this.headerColor = color
    }
}
