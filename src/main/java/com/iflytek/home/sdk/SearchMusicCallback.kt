/*
 * Passes the result of a Retrofit string call straight to a ResponseCallback. Non-2xx replies
 * still arrive through onResponse, while network or conversion errors arrive through onFailure.
 */
package com.iflytek.home.sdk

import com.iflytek.home.sdk.callback.ResponseCallback
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SearchMusicCallback(private val callback: ResponseCallback) : Callback<String> {
    override fun onFailure(call: Call<String>, t: Throwable) {
        callback.onFailure(call, t)
    }

    override fun onResponse(call: Call<String>, response: Response<String>) {
        callback.onResponse(response)
    }
}
