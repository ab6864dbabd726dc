/*
 * Posts caller-built request bodies to infrared smart-home endpoints under /web/smart_home, unlike
 * the /sdk/v1 paths used by most other interfaces here.
 */
package com.iflytek.home.sdk.api

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface IotApi {

    /**
     * 获取亲您设备的学习码
     */
    @POST("/web/smart_home/user/infrared/devices/add")
    fun infraredDevicesAdd(@Body body: RequestBody): Call<String>


    @POST("/web/smart_home/user/infrared/devices/accept")
    fun infraredDevicesAccept(@Body body: RequestBody): Call<String>
}
