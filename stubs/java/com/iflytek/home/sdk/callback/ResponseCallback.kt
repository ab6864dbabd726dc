// Stand-in for the speaker-cloud SDK's (IFlyHome) response callback: every SDK web API call reports
// here, the body as a String (onResponse gets non-2xx replies too; onFailure gets transport errors).
package com.iflytek.home.sdk.callback

import retrofit2.Call
import retrofit2.Response

interface ResponseCallback {
    fun onResponse(response: Response<String>)

    fun onFailure(call: Call<String>, t: Throwable)
}
