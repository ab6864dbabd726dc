package com.iflytek.home.sdk

import com.iflytek.home.sdk.callback.IFlyHomeCallback

internal class IFlyHomeRegister12(private val callback: IFlyHomeCallback) : () -> Unit {

    override fun invoke() {
        callback.closePage()
    }

}
