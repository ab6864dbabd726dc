/*
 * Passes the outcome of a Retrofit String call to ResponseCallback: responses without the call,
 * failures with both the call and the throwable.
 */
package com.iflytek.home.sdk

import com.iflytek.home.sdk.callback.ResponseCallback

import retrofit2.Response
import retrofit2.Call
import retrofit2.Callback

class MusicControlPreviousForwarder(private val callback: ResponseCallback) : Callback<String> {
    override fun onResponse(
        call: Call<String>,
        response: Response<String>
    ) {
        // Error HTTP statuses land here as well.
        callback.onResponse(response)
    }

    override fun onFailure(call: Call<String>, t: Throwable) {
        callback.onFailure(call, t)
    }

}
