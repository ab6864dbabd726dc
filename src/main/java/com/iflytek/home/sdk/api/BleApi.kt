/*
 * Declares Retrofit GET endpoints for BLE client authentication. Retrofit inserts each identifier
 * as a path segment. One call lists client infos, another reads a single client id, getDeviceCode
 * takes a client id and a device id, and getDeviceConfirm takes a device code.
 */
package com.iflytek.home.sdk.api

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface BleApi {

    /**
     * 查询 BLE 认证 ClientId 信息列表
     */
    @GET("/sdk/v1/ble/client_infos")
    fun getClientInfos(): Call<String>

    /**
     * 获取 BLE 认证 ClientId 信息
     */
    @GET("/sdk/v1/ble/client_infos/{client_id}")
    fun getClientInfo(@Path("client_id") clientId: String): Call<String>

    /**
     * BLE 认证获取设备验证
     */
    @GET("/sdk/v1/ble/device_code/{client_id}/{device_id}")
    fun getDeviceCode(@Path("client_id") clientId: String, @Path("device_id") deviceId: String): Call<String>

    /**
     * BLE 认证验证
     */
    @GET("/sdk/v1/ble/device_confirm/{device_code}")
    fun getDeviceConfirm(@Path("device_code") deviceCode: String): Call<String>
}
