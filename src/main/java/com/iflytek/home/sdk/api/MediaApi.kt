/*
 * Covers two groups of endpoints. Media library endpoints sit under /sdk/v1/media: sources,
 * collections, like and unlike, search, groups and sections. Playback control endpoints sit under
 * /sdk/v1/media_control. Bodies are prebuilt RequestBody objects, so the caller chooses their
 * encoding. Only playMusic declares a Content-Type header, and Retrofit applies it over whatever
 * media type the body carries.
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
 * Resume, next, prev and stop are POSTs that send only a device_id query and no body. Volume,
 * play, group and collection playback carry a body instead. The two loadCategories overloads share
 * one path and differ only in whether device_id is appended. For example, search("d1", "rain", 2,
 * 20) requests /sdk/v1/media/search?device_id=d1&keyword=rain&page=2&limit=20, with the keyword
 * URL-encoded by Retrofit. getSongs reads /groups/{id}/items, and getGroupsSection binds its id
 * argument to the section_id path segment.
 */
interface MediaApi {
    /**
     * 获取可收藏的音乐服务列表
     */
    @GET("/sdk/v1/media/sources")
    fun getCollectionSource(): Call<String>

    /**
     * 取消歌曲的收藏
     */
    @POST("/sdk/v1/media/unlike")
    fun unlikeSongs(@Body body: RequestBody): Call<String>

    /**
     * 取消音乐服务的收藏
     */
    @POST("/sdk/v1/media/unlike_source")
    fun unlikeSource(@Body body: RequestBody): Call<String>

    /**
     * 获取自己的收藏列表
     */
    @GET("/sdk/v1/media/collections")
    fun getCollections(@Query("device_id") deviceId: String, @Query("source_type") sourceType: String): Call<String>

    /**
     * 添加歌曲到自己的收藏列表
     */
    @POST("/sdk/v1/media/like")
    fun addToLike(@Body body: RequestBody): Call<String>

    /**
     * 搜索歌曲
     *
     * @param deviceId 设备id
     * @param keyword 搜索关键词
     * @param page 页数-页面
     * @param limit 每页数量
     */
    @GET("/sdk/v1/media/search")
    fun search(@Query("device_id") deviceId: String, @Query("keyword") keyword: String, @Query("page") page: Int, @Query("limit") limit: Int): Call<String>

    /**
     * 调节音量
     */
    @POST("/sdk/v1/media_control/set_volume")
    fun adjustVolume(@Body body: RequestBody): Call<String>

    /**
     * 继续播放
     */

    @POST("/sdk/v1/media_control/resume")
    fun resumeMusic(@Query("device_id") deviceId: String): Call<String>

    /**
     * 播放下一首
     */

    @POST("/sdk/v1/media_control/next")
    fun playNextMusic(@Query("device_id") deviceId: String): Call<String>

    /**
     * 播放前一首
     */

    @POST("/sdk/v1/media_control/prev")
    fun playPrevMusic(@Query("device_id") deviceId: String): Call<String>

    /**
     * 播放歌曲接口
     */

    @Headers("Content-Type: application/json")
    @POST("/sdk/v1/media_control/play")
    fun playMusic(@Body body: RequestBody): Call<String>
    /**
     * 停止播放
     */

    @POST("/sdk/v1/media_control/stop")
    fun stopMusic(@Query("device_id") deviceId: String): Call<String>

    /**
     * 播放分组
     */
    @POST("/sdk/v1/media_control/play_group")
    fun playGroupMusic(@Body body: RequestBody): Call<String>

    /**
     * 播放合集
     */
    @POST("/sdk/v1/media_control/play_collections")
    fun playCollections(@Body body: RequestBody): Call<String>

    /**
     * 查询当前播放节目
     */
    @GET("/sdk/v1/media_control/state")
    fun getPlayState(@Query("device_id") deviceId: String): Call<String>

    /**
     * 获取歌曲分类
     */
    @GET("/sdk/v1/media/groups")
    fun loadCategories(): Call<String>

    /**
     * 获取歌曲分类
     */
    @GET("/sdk/v1/media/groups")
    fun loadCategories(@Query("device_id") deviceId: String): Call<String>

    /**
     * 查询单个分组下的歌曲
     */
    @GET("/sdk/v1/media/groups/{id}/items")
    fun getSongs(@Path("id") id: String, @Query("page") page: Int, @Query("limit") limit: Int): Call<String>


    /**
     * 查询单个 section 下的 group 列表
     */
    @GET("/sdk/v1/media/sections/{section_id}")
    fun getGroupsSection(@Path("section_id") id: String, @Query("device_id") deviceId: String): Call<String>
}
