/*
 * Declares the /sdk/v1/music and /sdk/v1/music_control endpoints, which mirror much of MediaApi
 * under different prefixes. Group contents come from /groups/{id}/songs rather than /items.
 * Collections are paged here, with no device or source filter. As in MediaApi, only playMusic
 * forces a JSON Content-Type over its body.
 */
package com.iflytek.home.sdk.api

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * getMusicCollections declares Kotlin default values. A Kotlin call with no arguments fills in the
 * defaults before the Retrofit proxy is reached, so it requests
 * /sdk/v1/music/collections?page=1&limit=3. Java callers must pass both values. Control calls such
 * as resume, next, prev and stop are bodiless POSTs identified only by the device_id query. The
 * loadCategories overload without arguments omits device_id entirely.
 */
interface MusicApi {
    /**
     * 搜索歌曲
     *
     * @param deviceId 设备id
     * @param keyword 搜索关键词
     * @param page 页数-页面
     * @param limit 每页数量
     */
    @GET("/sdk/v1/music/search")
    fun search(@Query("device_id") deviceId: String, @Query("keyword") keyword: String, @Query("page") page: Int, @Query("limit") limit: Int): Call<String>

    /**
     * 获取歌曲分类
     */
    @GET("/sdk/v1/music/groups")
    fun loadCategories(): Call<String>

    /**
     * 获取歌曲分类
     */
    @GET("/sdk/v1/music/groups")
    fun loadCategories(@Query("device_id") deviceId: String): Call<String>

    /**
     * 查询当前播放节目
     */
    @GET("/sdk/v1/music_control/state")
    fun getPlayState(@Query("device_id") deviceId: String): Call<String>

    /**
     * 查询单个分组下的歌曲
     */
    @GET("/sdk/v1/music/groups/{id}/songs")
    fun getSongs(@Path("id") id: String, @Query("page") page: Int, @Query("limit") limit: Int): Call<String>

    /**
     * 添加歌曲到自己的收藏列表
     */
    @POST("/sdk/v1/music/like")
    fun addToLike(@Body body: RequestBody): Call<String>

    /**
     * 获取自己的收藏列表
     */
    @GET("/sdk/v1/music/collections")
    fun getMusicCollections(@Query("page") page: Int = 1, @Query("limit") limit: Int = 3): Call<String>

    /**
     * 取消歌曲的收藏
     */
    @POST("/sdk/v1/music/unlike")
    fun unlike(@Body body: RequestBody): Call<String>

    /**
     * 调节音量
     */
    @POST("/sdk/v1/music_control/set_volume")
    fun adjustVolume(@Body body: RequestBody): Call<String>

    /**
     * 继续播放
     */

    @POST("/sdk/v1/music_control/resume")
    fun resumeMusic(@Query("device_id") deviceId: String): Call<String>

    /**
     * 播放下一首
     */

    @POST("/sdk/v1/music_control/next")
    fun playNextMusic(@Query("device_id") deviceId: String): Call<String>

    /**
     * 播放前一首
     */

    @POST("/sdk/v1/music_control/prev")
    fun playPrevMusic(@Query("device_id") deviceId: String): Call<String>

    /**
     * 播放歌曲接口
     */

    @Headers("Content-Type: application/json")
    @POST("/sdk/v1/music_control/play")
    fun playMusic(@Body body: RequestBody): Call<String>
    /**
     * 停止播放
     */

    @POST("/sdk/v1/music_control/stop")
    fun stopMusic(@Query("device_id") deviceId: String): Call<String>

    /**
     * 播放分组
     */
    @POST("/sdk/v1/music_control/play_group")
    fun playGroupMusic(@Body body: RequestBody): Call<String>

    /**
     * 播放合集
     */
    @POST("/sdk/v1/music_control/play_collections")
    fun playCollections(@Body body: RequestBody): Call<String>

}
