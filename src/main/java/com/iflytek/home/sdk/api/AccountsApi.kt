/*
 * Declares account endpoints for Retrofit. postKugou posts a caller-built body and returns the raw
 * ResponseBody, while the two user queries return their bodies typed as String.
 */
package com.iflytek.home.sdk.api

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface AccountsApi {
    @POST("/sdk/v1/accounts/kugou")
    fun postKugou(@Body body: RequestBody): Call<ResponseBody>

    /**
     * 获取用户
     */
    @GET("/sdk/v1/user")
    fun getUser(): Call<String>

    /**
     * 获取用户信息
     */
    @GET("/sdk/v1/user/info")
    fun getUserInfo(): Call<String>
}
