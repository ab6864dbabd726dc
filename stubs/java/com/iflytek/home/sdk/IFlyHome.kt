// Stand-in for the speaker-cloud SDK's entry object (IFlyHome): a plain client that lets the app run.
// Each web API call goes through the project's own Retrofit interfaces in com.iflytek.home.sdk.api
// against the address of the setting iflyhome.baseUrl (default https://home.iflyos.cn), with the
// custom token as the bearer credential, and answers through the project's callback classes. Web pages
// of the speaker cloud load into WebViews registered here, under <base>/sdk/pages/<type>, and talk to
// it through the JavaScript bridge of WebViewWrapper.
package com.iflytek.home.sdk

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.webkit.WebView

import com.iflytek.home.sdk.api.DeviceApi
import com.iflytek.home.sdk.api.LoginApi
import com.iflytek.home.sdk.api.MediaApi
import com.iflytek.home.sdk.callback.AuthResultCallback
import com.iflytek.home.sdk.callback.IFlyHomeCallback
import com.iflytek.home.sdk.callback.IFlyHomeLoginCallback
import com.iflytek.home.sdk.callback.IFlyHomeLogoutCallback
import com.iflytek.home.sdk.callback.ResponseCallback
import com.iflytek.home.sdk.webview.RequestConfig
import com.iflytek.home.sdk.webview.WebViewWrapper

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Converter
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit

import java.lang.ref.SoftReference
import java.lang.reflect.Type
import java.util.concurrent.atomic.AtomicInteger

object IFlyHome {

    enum class LoginWay {
        CUSTOM_TOKEN
    }

    /** Return codes of setCustomToken and of the web API calls. */
    const val OK = 0
    const val NOT_READY = -1
    const val WRONG_LOGIN_WAY = -2
    const val EMPTY_TOKEN = -3

    private const val TAG = "IFlyHome"
    private const val DEFAULT_BASE_URL = "https://home.iflyos.cn"
    private val JSON_TYPE = MediaType.parse("application/json; charset=utf-8")

    private var context: Context? = null
    private var clientId: String? = null
    private var loginWay: LoginWay? = null

    @Volatile
    private var token: String? = null

    private var apis: Apis? = null

    private val tagCounter = AtomicInteger()

    /** What to open under each tag handed to a host's openNewPage. */
    val tagConfigMap: MutableMap<String, RequestConfig> = HashMap()

    /** The login callback of each login page, by its tag. */
    val tagLoginCallbackMap: MutableMap<String, IFlyHomeLoginCallback> = HashMap()

    /** The result callback of each authorisation page, by its WebView. */
    val authResultCallbackMap: MutableMap<WebView, AuthResultCallback> = HashMap()

    /** The activity of the last registered WebView, for pages that start other apps. */
    var softReference: SoftReference<Activity>? = null

    /** The registered WebViews and their hosts' callbacks, by the tag that register returned. */
    private val pages = LinkedHashMap<String, Page>()

    private class Page(val wrapper: WebViewWrapper, val callback: IFlyHomeCallback)

    private class Apis(val baseUrl: String, val device: DeviceApi, val media: MediaApi, val login: LoginApi)

    fun init(context: Context, clientId: String, loginWay: LoginWay) {
        this.context = context.applicationContext ?: context
        this.clientId = clientId
        this.loginWay = loginWay
        apis = createApis()
    }

    fun isReady(): Boolean = context != null

    /** Sets the token that every call carries; the SDK must be initialised with CUSTOM_TOKEN. */
    fun setCustomToken(token: String?): Int {
        if (!isReady()) {
            return NOT_READY
        }
        if (loginWay != LoginWay.CUSTOM_TOKEN) {
            return WRONG_LOGIN_WAY
        }
        if (token.isNullOrEmpty()) {
            return EMPTY_TOKEN
        }
        this.token = token
        return OK
    }

    /** Ends the session on the server; the token is dropped here whatever the server answers. */
    fun logout(callback: IFlyHomeLogoutCallback) {
        if (!isReady()) {
            token = null
            callback.onLogoutFailed(IllegalStateException("IFlyHome is not initialised"))
            return
        }
        apis().login.logout().enqueue(object : Callback<String> {
            override fun onResponse(call: Call<String>, response: Response<String>) {
                token = null
                if (response.isSuccessful) {
                    callback.onLogoutSuccess()
                } else {
                    callback.onLogoutFailed(HttpException(response))
                }
            }

            override fun onFailure(call: Call<String>, t: Throwable) {
                token = null
                callback.onLogoutFailed(t)
            }
        })
    }

    fun getUserDevices(callback: ResponseCallback): Int =
            send(apis().device.getUserDevices(), ForwardCallback(callback), callback)

    fun deleteUserDevice(deviceId: String, callback: ResponseCallback): Int =
            send(apis().device.deleteDevice(deviceId), ForwardCallback(callback), callback)

    /** Music groups of the home page; without a device the general ones. */
    fun getMusicGroups(deviceId: String?, callback: ResponseCallback): Int {
        val call = if (deviceId == null) apis().media.loadCategories() else apis().media.loadCategories(deviceId)
        return send(call, ForwardCallback(callback), callback)
    }

    fun getSongs(groupId: String, page: Int, limit: Int, callback: ResponseCallback): Int =
            send(apis().media.getSongs(groupId, page, limit), ForwardCallback(callback), callback)

    /** The music services whose songs can be collected. */
    fun getCollectionSource(callback: ResponseCallback): Int =
            send(apis().media.getCollectionSource(), ForwardCallback(callback), callback)

    fun getCollectionFromSource(deviceId: String, sourceType: String, callback: ResponseCallback): Int =
            send(apis().media.getCollections(deviceId, sourceType), ForwardCallback(callback), callback)

    /** Plays the group on the device, starting with the given song. */
    fun musicControlPlayGroup(deviceId: String, musicId: String, groupId: String, callback: ResponseCallback): Int {
        val body = JSONObject().put("device_id", deviceId).put("music_id", musicId).put("group_id", groupId)
        return send(apis().media.playGroupMusic(json(body)), MusicControlPlayGroupForwarder(callback), callback)
    }

    /** Plays the user's collections of the source on the device, starting with the given one. */
    fun musicControlPlayCollections(deviceId: String, collectionId: String, sourceType: String, callback: ResponseCallback): Int {
        val body = JSONObject().put("device_id", deviceId).put("collection_id", collectionId).put("source_type", sourceType)
        return send(apis().media.playCollections(json(body)), ForwardCallback(callback), callback)
    }

    fun musicControlSetVolume(deviceId: String, volume: Int, callback: ResponseCallback): Int {
        val body = JSONObject().put("device_id", deviceId).put("volume", volume)
        return send(apis().media.adjustVolume(json(body)), MusicControlSetVolumeForwarder(callback), callback)
    }

    fun musicControlStop(deviceId: String, callback: ResponseCallback): Int =
            send(apis().media.stopMusic(deviceId), MusicControlStopForwarder(callback), callback)

    fun musicControlResume(deviceId: String, callback: ResponseCallback): Int =
            send(apis().media.resumeMusic(deviceId), MusicControlResumeForwarder(callback), callback)

    fun musicControlNext(deviceId: String, callback: ResponseCallback): Int =
            send(apis().media.playNextMusic(deviceId), ForwardCallback(callback), callback)

    fun musicControlPrevious(deviceId: String, callback: ResponseCallback): Int =
            send(apis().media.playPrevMusic(deviceId), MusicControlPreviousForwarder(callback), callback)

    fun getMusicControlState(deviceId: String, callback: ResponseCallback): Int =
            send(apis().media.getPlayState(deviceId), ForwardCallback(callback), callback)

    fun likeMusic(musicId: String, sourceType: String?, callback: ResponseCallback): Int {
        val body = JSONObject().put("music_id", musicId).put("source_type", sourceType)
        return send(apis().media.addToLike(json(body)), ForwardCallback(callback), callback)
    }

    fun unlikeMusic(musicIds: Array<String>, sourceType: String?, callback: ResponseCallback): Int {
        val body = JSONObject().put("music_ids", JSONArray(musicIds.toList())).put("source_type", sourceType)
        return send(apis().media.unlikeSongs(json(body)), UnlikeMusicCallback(callback), callback)
    }

    /**
     * Puts the speaker cloud's bridge on the WebView, hands it the host's web clients and returns the
     * tag under which openWebPage loads a page into it. A WebView registered before is released first.
     */
    fun register(webView: WebView, callback: IFlyHomeCallback): String {
        unregister(webView)
        val tag = generateTag()
        val wrapper = WebViewWrapper(webView, tag, AuthorizeUrlCallback())
        (webView.context as? Activity)?.let { softReference = SoftReference(it) }
        callback.getWebViewClient()?.let { webView.webViewClient = it }
        callback.getWebChromeClient()?.let { webView.webChromeClient = it }
        wrapper.registerHandler("openNewPage", OpenNewPageHandler(callback))
        wrapper.registerHandler("closePage", ClosePageHandler(callback))
        wrapper.registerHandler("authSuccess", AuthSuccessHandler(wrapper))
        wrapper.registerHandler("authFailed", AuthFailedHandler(wrapper))
        wrapper.registerHandler("openLogin", OpenLoginHandler(callback))
        wrapper.registerHandler("loginFailed", LoginFailedHandler(wrapper))
        wrapper.registerHandler("startLiuShengTrain", StartLiuShengTrainHandler(webView, callback))
        wrapper.registerHandler("requestVerifyCode", RequestVerifyCodeHandler(webView))
        wrapper.registerHandler("loginByVerifyCode", LoginByVerifyCodeHandler(webView))
        wrapper.registerHandler("loginByVerifyCodeAndUserId", LoginByVerifyCodeAndUserIdHandler(webView))
        wrapper.registerHandler("openBrowser", OpenBrowserHandler())
        wrapper.registerHandler("updateTitle") { data, function ->
            callback.updateTitle(JSONObject(data ?: "{}").optString("title"))
            function.onCallBack("{}")
        }
        wrapper.registerHandler("updateHeaderColor") { data, function ->
            callback.updateHeaderColor(JSONObject(data ?: "{}").optString("color"))
            function.onCallBack("{}")
        }
        pages[tag] = Page(wrapper, callback)
        return tag
    }

    /**
     * Loads a page into the WebView registered under tag: the page that openNewPage announced under
     * configTag when there is one, else the speaker cloud's page of that type.
     */
    fun openWebPage(tag: String, type: String?, configTag: String?) {
        val page = pages[tag]
        if (page == null) {
            Log.e(TAG, "openWebPage: no WebView registered under $tag")
            return
        }
        val config = if (configTag == null) null else tagConfigMap[configTag]
        if (config != null) {
            page.wrapper.tag = configTag
        }
        when (config?.type) {
            "url" -> load(page, config.url, config.sendToken)
            "authorize" -> {
                authResultCallbackMap[page.wrapper.webView] = object : AuthResultCallback {
                    override fun onSuccess() {
                        page.callback.closePage()
                    }

                    override fun onFailed(json: String) {
                        Log.e(TAG, "authorize failed: $json")
                        page.callback.closePage()
                    }
                }
                load(page, config.url, false)
            }
            "login" -> load(page, pageUrl("login") + "?client_id=" + (clientId ?: ""), false)
            "liu_sheng" -> startLiuShengTrain(page, config)
            else -> if (type.isNullOrEmpty()) {
                Log.e(TAG, "openWebPage: no page for $tag")
            } else {
                load(page, pageUrl(type), true)
            }
        }
    }

    fun unregister(webView: WebView) {
        val iterator = pages.entries.iterator()
        while (iterator.hasNext()) {
            val page = iterator.next().value
            if (page.wrapper.webView === webView) {
                page.wrapper.release()
                page.wrapper.tag?.let {
                    tagConfigMap.remove(it)
                    tagLoginCallbackMap.remove(it)
                }
                iterator.remove()
            }
        }
        authResultCallbackMap.remove(webView)
        if (softReference?.get() === webView.context) {
            softReference = null
        }
    }

    fun generateTag(): String = "iflyhome_" + tagCounter.incrementAndGet()

    /** Asks the host of the page under tag to open the login page under a new tag. */
    fun openLogin(callback: IFlyHomeLoginCallback): Boolean {
        val tag = generateTag()
        val config = RequestConfig()
        config.type = "login"
        tagConfigMap[tag] = config
        tagLoginCallbackMap[tag] = callback
        return callback.openNewPage(tag)
    }

    /** Asks the host of the page under tag to open the authorisation address in a new page. */
    fun authorize(tag: String, url: String) {
        val page = pages[tag] ?: pages.values.firstOrNull { it.wrapper.tag == tag } ?: return
        val newTag = generateTag()
        val config = RequestConfig()
        config.type = "authorize"
        config.url = url
        tagConfigMap[newTag] = config
        page.callback.openNewPage(newTag)
    }

    /**
     * Voice training needs the trainer engine and the microphone, which this stand-in does not have:
     * the page is told that training failed.
     */
    private fun startLiuShengTrain(page: Page, config: RequestConfig) {
        val function = config.function ?: return
        val listener = StartLiuShengTrainListener(function, ClosePageAction(page.callback), page.wrapper.webView)
        listener.onTrainError("unsupported", "voice training is not available")
    }

    private fun pageUrl(type: String): String = apis().baseUrl + "sdk/pages/" + type

    private fun load(page: Page, url: String?, sendToken: Boolean) {
        if (url.isNullOrEmpty()) {
            return
        }
        val currentToken = token
        val headers = HashMap<String, String>()
        if (sendToken && !currentToken.isNullOrEmpty()) {
            headers["Authorization"] = "Bearer $currentToken"
        }
        page.wrapper.webView.loadUrl(url, headers)
    }

    /** Sends the call when the SDK is initialised; else reports the unsent call as failed. */
    private fun send(call: Call<String>, retrofitCallback: Callback<String>, callback: ResponseCallback): Int {
        if (!isReady()) {
            callback.onFailure(call, IllegalStateException("IFlyHome is not initialised"))
            return NOT_READY
        }
        call.enqueue(retrofitCallback)
        return OK
    }

    private fun json(body: JSONObject): RequestBody = RequestBody.create(JSON_TYPE, body.toString())

    private fun apis(): Apis = apis ?: createApis().also { apis = it }

    private fun createApis(): Apis {
        var baseUrl = System.getProperty("iflyhome.baseUrl", DEFAULT_BASE_URL)
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/"
        }
        val client = OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val currentToken = token
                    val request = if (currentToken.isNullOrEmpty()) {
                        chain.request()
                    } else {
                        chain.request().newBuilder().header("Authorization", "Bearer $currentToken").build()
                    }
                    chain.proceed(request)
                }
                .build()
        val mainHandler = Handler(Looper.getMainLooper())
        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(StringConverterFactory())
                .callbackExecutor { mainHandler.post(it) }
                .build()
        return Apis(baseUrl,
                retrofit.create(DeviceApi::class.java),
                retrofit.create(MediaApi::class.java),
                retrofit.create(LoginApi::class.java))
    }

    /** Hands each reply body to the callbacks as the String it is. */
    private class StringConverterFactory : Converter.Factory() {
        override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
            if (type != String::class.java) {
                return null
            }
            return Converter<ResponseBody, String> { body -> body.use { it.string() } }
        }
    }

    /** Forwards the Retrofit result of the calls that have no callback class of their own. */
    private class ForwardCallback(private val callback: ResponseCallback) : Callback<String> {
        override fun onResponse(call: Call<String>, response: Response<String>) {
            callback.onResponse(response)
        }

        override fun onFailure(call: Call<String>, t: Throwable) {
            callback.onFailure(call, t)
        }
    }
}
