/*
 * Declares the logout and OAuth token endpoints. authorize posts a caller-encoded body to
 * /oauth/token, and logout sends no body.
 */
package com.iflytek.home.sdk.api

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface LoginApi {
    /**
     * 登出账号
     */
    @POST("/logout")
    fun logout(): Call<String>


    /**
     * 获取 Token
     */
    @POST("/oauth/token")
    fun authorize(@Body body: RequestBody): Call<String>

}
