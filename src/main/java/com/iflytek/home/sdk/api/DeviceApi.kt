/*
 * Describes the user's device endpoints under /sdk/v1/user/devices, each addressed by a deviceId
 * path segment. GET reads the list or one device, and DELETE on the same path unbinds it. PUT
 * changes the alias or the device info from a caller-built body, and POST with no body triggers
 * factory restore, reboot or network reset.
 */
package com.iflytek.home.sdk.api

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Every method returns an unexecuted Call<String>. Nothing is sent until the caller runs execute
 * or enqueue, for example with one of the Callback<String> adapters that forward to
 * ResponseCallback.
 */
interface DeviceApi {
    /**
     * 获取用户的设备列表接口
     */
    @GET("/sdk/v1/user/devices")
    fun getUserDevices(): Call<String>

    /**
     * 解绑智能设备
     */
    @DELETE("/sdk/v1/user/devices/{deviceId}")
    fun deleteDevice(@Path("deviceId") deviceId: String): Call<String>

    /**
     * 获取单个智能设备信息
     */
    @GET("/sdk/v1/user/devices/{deviceId}")
    fun getDeviceDetail(@Path("deviceId") deviceId: String): Call<String>

    /**
     * 重命名智能设备
     */
    @PUT("/sdk/v1/user/devices/{deviceId}/alias")
    fun updateDeviceAlias(@Path("deviceId") deviceId: String, @Body body: RequestBody): Call<String>

    /**
     * 更新智能设备信息
     */
    @PUT("/sdk/v1/user/devices/{deviceId}")
    fun updateDeviceInfo(@Path("deviceId") deviceId: String, @Body body: RequestBody): Call<String>

    /**
     * 恢复出厂设置
     */
    @POST("/sdk/v1/user/devices/{deviceId}/restore_factory")
    fun restoreFactory(@Path("deviceId") deviceId: String): Call<String>

    /**
     * 重启智能设备
     */
    @POST("/sdk/v1/user/devices/{deviceId}/reboot")
    fun rebootDevice(@Path("deviceId") deviceId: String): Call<String>

    /**
     * 重置智能设备网络
     */
    @POST("/sdk/v1/user/devices/{deviceId}/reset_network")
    fun resetNetwork(@Path("deviceId") deviceId: String): Call<String>
}
