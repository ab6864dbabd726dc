/*
 * Keeps the app-wide state of one Android process: it builds the HTTP clients and the WebSocket
 * client at startup and holds the login session, the device lists, a per-feed cache of stream
 * values, virtual-device lists and IR managers. A successful login stores the session, connects
 * the WebSocket, binds the push client id and runs a token chain: fetch the stored token, refresh
 * it, and upload any rotated one. Loaders for the two device sources merge them into one list and
 * keep the selected device pointing into it. Live activities are kept in a list and told about
 * login, logout, auth-code and selection changes. Logout cancels pending work and clears nearly
 * all of this state.
 */
package rsd.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.support.multidex.MultiDex;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.ArraySet;
import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import app.websocket.client.CloudWebSocketClient;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.iflytek.home.sdk.IFlyHome;
import com.iflytek.home.sdk.callback.ResponseCallback;
import com.brarevo.http.entity.BindOpenidRequest;
import com.brarevo.http.entity.DeviceCustomerbindlistRequest;
import com.brarevo.http.entity.DeviceCustomerbindlistResponse;
import com.brarevo.http.entity.DeviceDisbindRequest;
import com.brarevo.http.entity.DeviceDisbindResponse;
import com.brarevo.http.entity.GetDeviceStreamResponse;
import com.brarevo.http.entity.GetVirtualDevListRequest;
import com.brarevo.http.entity.GetVirtualDevListResponse;
import com.brarevo.http.entity.LoginResponse;
import com.brarevo.http.entity.TertokenData;
import com.brarevo.http.entity.TertokenSRequest;
import com.brarevo.http.entity.User;
import com.brarevo.http.entity.VirtualDeviceInfo;
import com.brarevo.ws.entity.TransmissionStateMessage;

import app.background.IrManager;
import app.http.HttpLogger;
import app.http.HttpSession;
import app.http.HttpManager;
import app.auth.http.AuthHttpManager;
import app.auth.AuthUtil;
import app.auth.http.api.AuthApi;
import app.auth.http.api.ClockApi;
import app.http.client.api.AccountApi;
import app.http.client.api.DeviceApi;
import app.http.device.DeviceBindApi;
import app.device2.DeviceType2;
import app.device2.StringConstants;
import app.network.AuthHttpClient;
import app.network.api.UpgradeApi;
import contact.ContactHttpManager;
import contact.api.ContactApi;
import brivovik.BrivovikHttpManager;
import brivovik.api.BrivovikApi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rsd.brivovik.entity.DiscoveryRequest;
import rsd.brivovik.entity.DiscoveryResponse;
import app.ui.activity.BaseActivity;
import app.ui.activity.CenterActivity;
import rsd.xiaofei.entity.MusicControlState;
import rsd.xiaofei.entity.XiaoFeiDeleteDevice;
import rsd.xiaofei.entity.XiaoFeiRsdDevice;
import rsd.xiaofei.entity.XiaoFeiRsdDeviceInfo;
import rsd.xiaofei.entity.XiaofeiDevices;

/**
 * Most Rx results that change these fields are observed on the Android main thread; the WebSocket
 * subscription below has no observeOn, so its handler runs on the thread the client emits on.
 */
public class App extends Application {

    /**
     * Assigned in onCreate before any service is built, so it is null until the process has
     * created the application.
     */
    public static App instance;

    /**
     * The six clients below are created once in initServices, and the get…Api methods return their
     * api fields.
     */
    public HttpManager httpManager;
    public AuthHttpManager authManager;
    public BrivovikHttpManager brivovikManager;
    public ContactHttpManager contactManager;
    public AuthHttpClient upgradeClient;
    public CloudWebSocketClient wsManager;

    /**
     * Besides being the HTTP base address, it is the prefix that getUserIconUrl puts before the
     * relative icon path.
     */
    public String baseUrl;
    public String wsBaseUrl;
    /**
     * Set by onLoginSuccess and passed to AuthUtil.authorize there; logout sets it back to null.
     */
    public String iflyosToken;
    /**
     * Null means logged out; its token is the credential that the bind, token and WebSocket calls
     * read through getToken.
     */
    public LoginResponse loginResponse;

    /**
     * Package-private and created lazily by getGson; initServices reads it through getGson, so it
     * exists from startup on.
     */
    Gson gson;

    /**
     * These four lists are the inputs of XiaoFeiRsdDeviceInfo; xiaofeiRsdDevices is rebuilt from
     * the first two whenever either loader stores a new response.
     */
    private List<XiaofeiDevices.UserDevice> xiaofeiUserDevices;
    private List<DeviceCustomerbindlistResponse.Result> bindResults;
    private List<XiaoFeiRsdDevice> xiaofeiRsdDevices;
    private List<DiscoveryResponse.Result> discoveryResults;
    /**
     * refreshSelectedDevice points this at an element of the current xiaofeiRsdDevices, or sets it
     * to null when that list is empty.
     */
    private XiaoFeiRsdDevice selectedDevice;
    /**
     * setMusicState only accepts a state for the selected device, and onDeviceChanged(true) clears
     * it.
     */
    private MusicControlState musicState;

    /**
     * Holds the access token that refreshAccessToken obtains; hasAuthCode and getAuthCode read it.
     */
    private String authCode;

    /**
     * Entries are pruned lazily: the traversal helpers below drop finishing or destroyed
     * activities when they reach them.
     */
    List<Activity> activityStack = new ArrayList<>();
    public boolean initialized = true;

    private String clientId;
    /**
     * An ArraySet, so a listener added twice is stored and called once; logout empties it, and
     * listeners must be added again after the next login.
     */
    private Set<TransmissionListener> transmissionListeners = new ArraySet<>();
    /**
     * Maps feed id to stream id to the last value seen; pushes, stream fetches and online-state
     * updates all write through updateStreamInfo.
     */
    private LongSparseArray<Map<String, StreamInfo>> streamInfos = new LongSparseArray<>();
    /**
     * Keyed by the device id of the fetchVirtualDevices request that filled the entry.
     */
    public Map<String, List<VirtualDeviceInfo>> virtualDevices = new ArrayMap<>();
    /**
     * Maps uuid to virtual-device id to its IrManager.
     */
    private Map<String, Map<String, IrManager>> kkacManagers = new ArrayMap<>();

    @Override
    protected void attachBaseContext(Context base) {
        // The super call must come first so the base context is attached before MultiDex.install
        // reads the app's files, and the install must finish before classes from secondary dex
        // files are loaded.
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerLifecycleCallbacks();
        // The clients are built before onCreate returns, so activities that use the get…Api
        // getters find them ready.
        initServices();
        initialized = true;
    }

    /**
     * Re-runs bindOpenid with the new id. If no one is logged in yet the bind returns early, and
     * onLoginSuccess calls it again once a token exists.
     */
    public void updateClientId(String clientid) {
        this.clientId = clientid;
        bindOpenid();
    }

    /**
     * Only one bind request is kept; each new bindOpenid disposes the one before it.
     */
    private Disposable bindOpenidTask;

    /**
     * Disposes only a live task and then drops the reference; an already-disposed task is left in
     * the field and is replaced on the next start.
     */
    private void cancelBindOpenidTask() {
        if (bindOpenidTask != null && !bindOpenidTask.isDisposed()) {
            bindOpenidTask.dispose();
            bindOpenidTask = null;
        }
    }

    /**
     * Needs both a client id and a login token and does nothing if either is empty. Both are
     * copied into finals so the callback can tell whether either changed while the request was in
     * flight.
     */
    private void bindOpenid() {
        final String cid = clientId;
        if (TextUtils.isEmpty(cid)) {
            return;
        }

        final String token = getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        // Disposing the previous request keeps a late answer for an older id or token from being
        // handled after a newer bind.
        cancelBindOpenidTask();
        BindOpenidRequest request = new BindOpenidRequest(token, cid, "1");
        bindOpenidTask = getAccountApi().bindOpenid(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess()) {
                        String t = getToken();
                        // A success still counts as a failure when state moved on: for example, a
                        // logout during the call makes getToken return null, which no longer
                        // equals the captured token.
                        if (!TextUtils.equals(clientId, cid) || !TextUtils.equals(token, t)) {
                            Log.e("App", "bindOpenid Failure");
                        } else {
                            Log.e("App", "bindOpenid  Success TextUtils.equals(clientid, cid) && TextUtils.equals(token, rsdToken)");
                        }
                    } else {
                        Log.e("App", "bindOpenid Failure code = " + response.code + ", msg = " + response.msg);
                    }
                }, throwable -> {
                    Log.e("App", "bindOpenid", throwable);
                });
    }

    private void initServices() {
        // The system property, when set, overrides the built-in base address.
        baseUrl = System.getProperty("rsd.baseUrl", "https://api.example:9283");
        Gson gson = getGson();
        File cacheDir = getCacheDir();
        HttpLogger httpLogger = new TokenInvalidHandler(this, message -> Log.e("RsdHttpManager", message));
        // Whole exchanges (tokens in urls and bodies, passwords) are logged by debug builds only.
        httpLogger.setLevel((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLogger.Level.BODY : HttpLogger.Level.NONE);
        // Only this manager gets the base url, the cache directory and the logger; the other
        // clients are built from the shared Gson alone.
        httpManager = new HttpManager(baseUrl, gson, cacheDir, httpLogger);
        authManager = new AuthHttpManager(gson);
        contactManager = new ContactHttpManager(gson);
        brivovikManager = new BrivovikHttpManager(gson);
        upgradeClient = new AuthHttpClient(gson);


        // The WebSocket address is chosen the same way, from a system property with a built-in
        // default.
        wsBaseUrl = System.getProperty("rsd.wsUrl", "wss://api.example:3014/ws");
        wsManager = new WsManager(this, gson, wsBaseUrl);
    }

    /**
     * The url argument is ignored; the call only acts when a session exists and then kicks out
     * with isRepeatLogin false.
     */
    public void kickOutIfLoggedIn(String url) {
        if (isLoggedIn()) {
            kickOut(false);
        }
    }

    private Disposable wsTask;

    private void cancelWsTask() {
        if (wsTask != null && !wsTask.isDisposed()) {
            wsTask.dispose();
            wsTask = null;
        }
    }

    /**
     * Disposes any previous connection first, so at most one stays open, and connects only with a
     * login token; the 60-second value is passed to the client unchanged.
     */
    private void connectWebSocket() {
        cancelWsTask();
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        wsTask = this.wsManager.connect(token, 60, TimeUnit.SECONDS)
                .subscribe(wsInfo -> {
                    Log.e("rsdWsManager", "wsInfo.message = " + wsInfo.payload);
                    Object payload = wsInfo.payload;
                    // Only TransmissionStateMessage payloads are handled. The stream cache is
                    // updated first, inside isPowerStateChanged, then CenterActivity and the
                    // listeners are told, so both already see the new values.
                    if (payload != null && payload instanceof TransmissionStateMessage) {
                        TransmissionStateMessage message = (TransmissionStateMessage) payload;
                        boolean isPowerStateChanged = isPowerStateChanged(message);
                        if (isPowerStateChanged) {
                            CenterActivity.onPowerStateChanged();
                        }
                        dispatchTransmissionState(message);
                    }
                }, throwable -> {
                });
    }

    /**
     * Receives each TransmissionStateMessage pushed over the WebSocket, after the stream cache has
     * been updated.
     */
    public interface TransmissionListener {
        void onMessage(TransmissionStateMessage message);
    }

    public void addTransmissionListener(TransmissionListener callBack) {
        transmissionListeners.add(callBack);
    }

    public void removeTransmissionListener(TransmissionListener callBack) {
        transmissionListeners.remove(callBack);
    }

    /**
     * The set is iterated directly, so a listener must not add or remove listeners from inside
     * onMessage.
     */
    private void dispatchTransmissionState(TransmissionStateMessage message) {
        for (TransmissionListener callBack : transmissionListeners) {
            callBack.onMessage(message);
        }
    }

    // Caches every pushed datapoint and reports whether a plug or power stream was among them.
    private boolean isPowerStateChanged(TransmissionStateMessage message) {
        // A message missing its data, stream list or device is neither cached nor counted as a
        // power change.
        if (message == null || message.data == null
                || ((message.data).streams == null)
                || ((message.data).device == null)) {
            return false;
        }
        // All streams in one message belong to this single feed id.
        long feedId = (message.data).device.feed_id;
        boolean isPowerStateChanged = false;
        // A stream without an id or without datapoints is skipped entirely, so a power stream that
        // carries no datapoints does not set the flag.
        for (TransmissionStateMessage.Streams stream : (message.data).streams) {
            if (stream == null || TextUtils.isEmpty(stream.stream_id)) {
                continue;
            }
            if (stream.datapoints == null) {
                continue;
            }
            for (TransmissionStateMessage.Datapoints datapoint : stream.datapoints) {
                if (datapoint == null) {
                    continue;
                }
                // Each datapoint overwrites the cached value; with several datapoints in one
                // stream, the last one in the list stays.
                updateStreamInfo(feedId, stream.stream_id, datapoint.value, datapoint.at, null);
                // Once the flag is true, only the string comparisons are skipped while caching
                // continues. For example, streams "temp" and "power2" are both cached and the
                // result is true.
                if (!isPowerStateChanged
                        && (TextUtils.equals("plugseat1", stream.stream_id)
                        || TextUtils.equals("power1", stream.stream_id)
                        || TextUtils.equals("power2", stream.stream_id)
                        || TextUtils.equals("power3", stream.stream_id))) {
                    isPowerStateChanged = true;
                }
            }
        }
        return isPowerStateChanged;
    }

    /**
     * Like the getters below, this reads a client built in initServices, so it is only usable
     * after onCreate.
     */
    public BrivovikApi getBrivovikApi() {
        return brivovikManager.api;
    }

    public DeviceBindApi getDeviceBindApi() {
        return httpManager.deviceBindApi;
    }

    public DeviceApi getDeviceApi() {
        return httpManager.deviceApi;
    }

    public AccountApi getAccountApi() {
        return httpManager.accountApi;
    }

    public AuthApi getAuthApi() {
        return authManager.api;
    }

    public ClockApi getClockApi() {
        return authManager.rxApi;
    }

    public ContactApi getContactApi() {
        return contactManager.api;
    }

    public UpgradeApi getUpgradeApi() {
        return upgradeClient.api;
    }

    private void registerLifecycleCallbacks() {
        this.registerActivityLifecycleCallbacks(new LifecycleTracker(this));
    }

    /**
     * Finishes every live activity in list order and then empties the list at once, without the
     * per-entry pruning the other helpers do.
     */
    public void finishAllActivities() {
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }
        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            Activity activity = activityStack.get(i);
            if (activity != null && !isActivityDestroyed(activity)) {
                activity.finish();
            }
        }

        activityStack.clear();
    }

    /**
     * Removing an entry shifts later ones down, so i and size are both decreased to avoid skipping
     * one. Example: with [A, B destroyed, C], B is removed at i=1, i goes back to 0, and the next
     * pass reads C at index 1.
     */
    public void finishActivitiesOf(Class<? extends Activity> clazz) {
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }

        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            Activity activity = activityStack.get(i);
            if (activity != null) {
                if (isActivityDestroyed(activity)) {
                    activityStack.remove(activity);
                    i--;
                    size--;
                } else {
                    if (clazz.isInstance(activity)) {
                        activity.finish();
                        activityStack.remove(activity);
                        i--;
                        size--;
                    }
                }
            }
        }
    }

    /**
     * Returns the first live match in list order and prunes dead entries it passes; the unchecked
     * cast holds because isInstance was checked first.
     */
    public <T> T findActivity(Class<T> clazz) {
        if (activityStack == null || activityStack.isEmpty()) {
            return null;
        }

        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            Activity activity = activityStack.get(i);
            if (activity != null) {
                if (isActivityDestroyed(activity)) {
                    activityStack.remove(activity);
                    i--;
                    size--;
                } else {
                    if (clazz.isInstance(activity)) {
                        return (T) activity;
                    }
                }
            }
        }

        return null;
    }

    /**
     * A finishing activity counts as destroyed; isDestroyed is only consulted on API 17 and above,
     * where it exists.
     */
    public boolean isActivityDestroyed(Activity activity) {
        return activity.isFinishing() || (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed());
    }

    /**
     * A response whose token is empty counts as logged out.
     */
    public boolean isLoggedIn() {
        return this.loginResponse != null && !TextUtils.isEmpty(this.loginResponse.token);
    }

    /**
     * Named getRsdUser because ContextWrapper already has a getUser() that returns a UserHandle.
     */
    public User getRsdUser() {
        return this.loginResponse == null ? null : this.loginResponse.user;
    }

    /**
     * Reads through instance rather than this; both are the same object once onCreate has run. An
     * empty icon path yields null instead of the bare base url.
     */
    public String getUserIconUrl() {
        if (instance.loginResponse != null && instance.loginResponse.user != null) {
            String icon = instance.loginResponse.user.getIcon();
            return TextUtils.isEmpty(icon) ? null : instance.baseUrl + icon;
        } else {
            return null;
        }
    }

    /**
     * Returns 0 when there is no session or no user.
     */
    public int getUserId() {
        if (this.loginResponse != null && this.loginResponse.user != null) {
            return this.loginResponse.user.getId();
        } else {
            return 0;
        }
    }

    public String getToken() {
        return this.loginResponse == null ? null : this.loginResponse.token;
    }

    public String getLoginName() {
        return this.loginResponse != null && this.loginResponse.user != null ? this.loginResponse.user.getLoginname() : null;
    }

    /**
     * The session is stored before anything else runs, so onLoggedIn handlers and the three tasks
     * below find the new token through getToken.
     */
    public void onLoginSuccess(LoginResponse loginResponse, String iflyosToken) {
        this.loginResponse = loginResponse;
        this.iflyosToken = iflyosToken;
        dispatchToBaseActivities(BaseActivity::onLoggedIn);
        AuthUtil.getInstance().authorize(getApplicationContext(), iflyosToken);
        connectWebSocket();
        bindOpenid();
        fetchHytToken();
    }


    private Disposable hytTokenTask;

    private void cancelHytTokenTask() {
        if (hytTokenTask != null && !hytTokenTask.isDisposed()) {
            hytTokenTask.dispose();
            hytTokenTask = null;
        }
    }

    /**
     * First step of the token chain: the server returns a JSON string in tokenData, which is
     * parsed into TertokenData, and its hyt_token is handed on to refreshAccessToken. An empty
     * result or an error ends the chain here.
     */
    private void fetchHytToken() {
        cancelHytTokenTask();
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        hytTokenTask = getDeviceApi().getTertoken(token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess() && !TextUtils.isEmpty(response.result.tokenData)) {
                        TertokenData tertokenData = getGson().fromJson(response.result.tokenData, TertokenData.class);
                        if (tertokenData != null && !TextUtils.isEmpty(tertokenData.hyt_token)) {
                            refreshAccessToken(tertokenData.hyt_token);
                        }
                    }
                }, throwable -> {
                });
    }

    private Disposable refreshTokenTask;

    private void cancelRefreshTokenTask() {
        if (refreshTokenTask != null && !refreshTokenTask.isDisposed()) {
            refreshTokenTask.dispose();
            refreshTokenTask = null;
        }
    }

    /**
     * Sends a form-encoded refresh_token grant. The result is used only when it carries both a new
     * access token and a refresh token; the access token becomes the auth code and activities are
     * notified.
     */
    private void refreshAccessToken(String refreshToken) {
        cancelRefreshTokenTask();
        String contentType = "application/x-www-form-urlencoded";
        String grant_type = "refresh_token";
        String client_id = "YOUR_CLIENT_ID";
        String client_secret = "YOUR_CLIENT_SECRET";
        refreshTokenTask = getBrivovikApi()
                .refreshAccessToken(contentType, grant_type, client_id, client_secret,
                        refreshToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(getAccessTokenResponse -> {
                    if (TextUtils.isEmpty(getAccessTokenResponse.refresh_token) || TextUtils.isEmpty(getAccessTokenResponse.access_token)) {
                        return;
                    }
                    setAuthCode(getAccessTokenResponse.access_token);
                    // A rotated refresh token is stored back on the server.
                    if (!TextUtils.equals(getAccessTokenResponse.refresh_token, refreshToken)) {
                        // For example, a response that returns the same refresh token sends no
                        // upload.
                        uploadTertoken(getAccessTokenResponse.refresh_token);
                    }
                    return;
                }, throwable -> {
                });
    }

    /**
     * Package-private, unlike the other task fields, but handled the same way: one upload at a
     * time.
     */
    Disposable tertokenTask;

    private void cancelTertokenTask() {
        if (tertokenTask != null && !tertokenTask.isDisposed()) {
            tertokenTask.dispose();
            tertokenTask = null;
        }
    }

    /**
     * Wraps the refresh token as TertokenData JSON inside a TertokenSRequest, the same form
     * fetchHytToken parses back; the response is not inspected.
     */
    private void uploadTertoken(String refresh_token) {
        String token = getToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }

        cancelTertokenTask();
        final TertokenData tertokenData = new TertokenData(refresh_token);
        String tokenData = instance.getGson().toJson(tertokenData);
        TertokenSRequest tertokenSRequest = new TertokenSRequest(tokenData);
        tertokenTask = getDeviceApi().setTertoken(token, tertokenSRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tertokenSResponse -> {
                }, throwable -> {
                });
    }

    /**
     * Clears the session first so that code reached from here sees logged-out state, then cancels
     * the WebSocket and bind before the IFlyHome logout. Caches, selection and listeners are
     * cleared, the stored phone and HTTP session are wiped, and activities hear onLoggedOut last,
     * after everything is empty.
     */
    public void logout() {
        loginResponse = null;
        iflyosToken = null;
        cancelWsTask();
        cancelBindOpenidTask();

        IFlyHome.INSTANCE.logout(new LogoutCallback(this));

        xiaofeiUserDevices = null;
        bindResults = null;
        xiaofeiRsdDevices = null;
        authCode = null;
        discoveryResults = null;

        cancelHytTokenTask();
        cancelRefreshTokenTask();
        cancelTertokenTask();
        selectedDevice = null;
        musicState = null;
        streamInfos.clear();
        virtualDevices.clear();
        kkacManagers.clear();
        transmissionListeners.clear();
        AuthUtil.getInstance().clearPhone(getApplicationContext());
        HttpSession.clear(getApplicationContext());
        dispatchToBaseActivities(BaseActivity::onLoggedOut);
    }

    public boolean hasAuthCode() {
        return !TextUtils.isEmpty(this.authCode);
    }

    public String getAuthCode() {
        return this.authCode;
    }

    /**
     * Notifies every live BaseActivity on each call, even when the value has not changed.
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
        dispatchToBaseActivities(BaseActivity::onAuthCodeChanged);
    }

    /**
     * The discovery results are dropped along with the code, so findDiscoveryResult returns null
     * until fetchDiscovery runs again.
     */
    public void clearAuthCode() {
        this.authCode = null;
        discoveryResults = null;
        dispatchToBaseActivities(BaseActivity::onAuthCodeCleared);
    }

    /**
     * Logs out first, so onLoggedOut has already gone out. It then walks from the newest entry
     * down, so removing index i never shifts an entry not yet visited; CenterActivity instances
     * stay and get onRepeatLogin, and every other live activity is finished and removed.
     */
    public void kickOut(boolean isRepeatLogin) {
        logout();
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }
        int size = activityStack.size();
        for (int i = size - 1; i >= 0; --i) {
            Activity activity = activityStack.get(i);
            if (activity != null) {
                if (isActivityDestroyed(activity)) {
                    activityStack.remove(activity);
                } else {
                    if (activity instanceof CenterActivity) {
                        CenterActivity centerActivity = (CenterActivity) activity;
                        centerActivity.onRepeatLogin(isRepeatLogin);
                    } else {
                        activity.finish();
                        activityStack.remove(activity);
                    }
                }
            }
        }
    }

    public interface BaseActivityHandler {
        void onBaseActivity(BaseActivity activity);
    }

    /**
     * Calls the handler for each live BaseActivity in list order and prunes dead entries with the
     * same index adjustment as finishActivitiesOf.
     */
    public void dispatchToBaseActivities(BaseActivityHandler handle) {
        if (activityStack == null || activityStack.isEmpty()) {
            return;
        }

        int size = activityStack.size();
        for (int i = 0; i < size; i++) {
            Activity activity = activityStack.get(i);
            if (activity != null) {
                if (isActivityDestroyed(activity)) {
                    activityStack.remove(activity);
                    i--;
                    size--;
                } else {
                    if (activity instanceof BaseActivity) {
                        handle.onBaseActivity((BaseActivity) activity);
                    }
                }
            }
        }
    }

    /**
     * Created on first use and reused afterwards; initServices makes the first call.
     */
    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }


    /**
     * Mutable record for the latest value of one stream; update overwrites every field in place,
     * so a StreamInfo reference held elsewhere sees the new value.
     */
    public static class StreamInfo {
        public long feedId;
        public String streamId;
        public String streamValue;
        public String at;
        public String serial;

        public StreamInfo(long feedId, String streamId, String streamValue, String at, String serial) {
            this.feedId = feedId;
            this.streamId = streamId;
            this.streamValue = streamValue;
            this.at = at;
            this.serial = serial;
        }

        public void update(long feedId, String streamId, String streamValue, String at, String serial) {
            this.feedId = feedId;
            this.streamId = streamId;
            this.streamValue = streamValue;
            this.at = at;
            this.serial = serial;
        }
    }

    /**
     * Linear search by device id; an empty id or no stored results gives null.
     */
    public DiscoveryResponse.Result findDiscoveryResult(String deviceId) {
        if (!TextUtils.isEmpty(deviceId) && discoveryResults != null && !discoveryResults.isEmpty()) {
            for (DiscoveryResponse.Result result : discoveryResults) {
                if (result != null && TextUtils.equals(deviceId, result.deviceId)) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * Builds a new wrapper from the four current fields on each call.
     */
    public XiaoFeiRsdDeviceInfo getDeviceInfo() {
        return new XiaoFeiRsdDeviceInfo(xiaofeiUserDevices, bindResults, xiaofeiRsdDevices, discoveryResults);
    }

    public List<XiaoFeiRsdDevice> getXiaofeiRsdDevices() {
        return xiaofeiRsdDevices;
    }

    public MusicControlState getMusicState() {
        return musicState;
    }

    /**
     * Stores the state only if the id matches the selected device and returns it; otherwise it
     * returns null and keeps the old state. Example: with device "d1" selected, a call for "d2"
     * changes nothing and returns null.
     */
    public MusicControlState setMusicState(String xiaofeiDeviceId, MusicControlState musicState) {
        if (selectedDevice == null) {
            return null;
        }

        if (TextUtils.equals(xiaofeiDeviceId, selectedDevice.xiaofeiDevice.device_id)) {
            this.musicState = musicState;
            return this.musicState;
        }

        return null;
    }

    /**
     * An empty list clears the selection and the music state. A matching id selects that device
     * and keeps the music state; an unknown id falls back to the first device and clears the
     * state.
     */
    public void selectXiaofeiDevice(String xiaofeiDeviceId) {
        if (this.xiaofeiRsdDevices == null || this.xiaofeiRsdDevices.isEmpty()) {
            this.selectedDevice = null;
            onDeviceChanged(true);
        } else {
            for (XiaoFeiRsdDevice xiaoFeiRsdDevice : this.xiaofeiRsdDevices) {
                if (TextUtils.equals(xiaofeiDeviceId, xiaoFeiRsdDevice.xiaofeiDevice.device_id)) {
                    selectedDevice = xiaoFeiRsdDevice;
                    onDeviceChanged(false);
                    return;
                }
            }

            selectedDevice = xiaofeiRsdDevices.get(0);
            onDeviceChanged(true);
        }
    }

    /**
     * After a reload, the list holds new objects with the same ids, so the matching one replaces
     * selectedDevice and notifies without clearing music. If it is the same object, nothing is
     * sent; if the id is gone, the first device is chosen and music is cleared.
     */
    public void refreshSelectedDevice() {
        if (this.xiaofeiRsdDevices == null || this.xiaofeiRsdDevices.isEmpty()) {
            this.selectedDevice = null;
            onDeviceChanged(true);
        } else if (selectedDevice == null) {
            selectedDevice = xiaofeiRsdDevices.get(0);
            onDeviceChanged(true);
        } else {
            String selectedXiaofeiDeviceId = selectedDevice.xiaofeiDevice.device_id;
            for (XiaoFeiRsdDevice xiaoFeiRsdDevice : this.xiaofeiRsdDevices) {
                if (TextUtils.equals(selectedXiaofeiDeviceId, xiaoFeiRsdDevice.xiaofeiDevice.device_id)) {
                    if (selectedDevice != xiaoFeiRsdDevice) {
                        selectedDevice = xiaoFeiRsdDevice;
                        onDeviceChanged(false);
                    }
                    return;
                }
            }
            selectedDevice = xiaofeiRsdDevices.get(0);
            onDeviceChanged(true);
        }
    }

    /**
     * The clear flag is true when the selection lands on another device or on none; in either case
     * the old music state no longer applies.
     */
    private void onDeviceChanged(boolean clear) {
        if (clear) {
            musicState = null;
        }
        dispatchToBaseActivities(BaseActivity::onSelectedDeviceChanged);
    }

    public XiaoFeiRsdDevice getSelectedDevice() {
        return selectedDevice;
    }

    public String getSelectedXiaofeiDeviceId() {
        return selectedDevice == null ? null : selectedDevice.xiaofeiDevice.device_id;
    }

    /**
     * A null response stores null user devices. The merged list is rebuilt with whatever bind list
     * is current, so the two loaders may finish in either order.
     */
    private XiaoFeiRsdDeviceInfo onXiaofeiDevicesLoaded(XiaofeiDevices xiaofeiDevices) {
        xiaofeiUserDevices = xiaofeiDevices == null ? null : xiaofeiDevices.user_devices;
        xiaofeiRsdDevices = XiaoFeiRsdDevice.getXiaoFeiRsdDevices(xiaofeiUserDevices, bindResults);
        refreshSelectedDevice();
        return getDeviceInfo();
    }

    /**
     * A failed or missing response ends the stream with an error and keeps the previous bind list.
     */
    private XiaoFeiRsdDeviceInfo onBindListLoaded(DeviceCustomerbindlistResponse response) {
        if (response == null || !response.isSuccess()) {
            throw new IllegalStateException("customerbindlist failed: " + (response == null ? null : response.code));
        }
        // Each bind entry also refreshes the cached online state of its feed, which getOnlineState
        // reads back.
        bindResults = response.resultlist;
        xiaofeiRsdDevices = XiaoFeiRsdDevice.getXiaoFeiRsdDevices(xiaofeiUserDevices, bindResults);
        if (bindResults != null && !bindResults.isEmpty()) {
            for (DeviceCustomerbindlistResponse.Result result : bindResults) {
                if (result == null) {
                    continue;
                }
                updateOnlineState(result.feedId, result.onLine);
            }
        }
        refreshSelectedDevice();
        return getDeviceInfo();
    }

    /**
     * Collects feed ids only for bind entries of the five listed device types, and returns null
     * rather than an empty set when there are none.
     */
    public Set<Long> getStreamFeedIds() {
        if (this.bindResults == null || this.bindResults.isEmpty()) {
            return null;
        }
        Set<Long> feedIds = new HashSet<>();
        for (DeviceCustomerbindlistResponse.Result result : bindResults) {
            if (result == null) {
                continue;
            }
            DeviceType2 deviceType = DeviceType2.fromUuid(result.uuid);
            if (deviceType == DeviceType2.ATARWBA3
                    || deviceType == DeviceType2.ATARW1A2
                    || deviceType == DeviceType2.ATARS1Aa
                    || deviceType == DeviceType2.ATARS1Ab
                    || deviceType == DeviceType2.ATARS1Ac) {
                feedIds.add(result.feedId);
            }
        }
        return feedIds.isEmpty() ? null : feedIds;
    }

    /**
     * doOnNext caches a successful response on the main thread before the subscriber receives it.
     */
    public Observable<GetDeviceStreamResponse> getDeviceStream(String customerToken, long feedId) {
        return getAccountApi()
                .getDeviceStream(String.valueOf(feedId), customerToken)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(reponse -> {
                    if (reponse.isSuccess()) {
                        applyDeviceStream(reponse);
                    }
                });
    }

    /**
     * A response without streams returns before its online flag is stored, so both the online
     * state and the stream values are updated only when streams exist.
     */
    public void applyDeviceStream(GetDeviceStreamResponse reponse) {
        if (reponse.result == null
                || reponse.result.streams == null
                || reponse.result.streams.isEmpty()) {
            return;
        }
        updateOnlineState(reponse.result.feed_id, reponse.result.isOnline());
        for (GetDeviceStreamResponse.Stream stream : reponse.result.streams) {
            updateStreamInfo(reponse.result.feed_id, stream.stream_id, stream.current_value, stream.at, null);
        }
    }

    /**
     * A failed response ends the stream with an error and keeps the previous discovery results.
     */
    private XiaoFeiRsdDeviceInfo onDiscoveryLoaded(DiscoveryResponse response) {
        // Only a response that is not null and succeeds replaces the stored results.
        if (response == null || !response.isSuccess()) {
            throw new IllegalStateException("discovery failed: " + (response == null ? null : response.code));
        }
        discoveryResults = response.result;
        return getDeviceInfo();
    }

    /**
     * The result is mapped on the main thread, so onDiscoveryLoaded changes discoveryResults
     * there.
     */
    public Observable<XiaoFeiRsdDeviceInfo> fetchDiscovery(String access_token, DiscoveryRequest request) {
        return this.getBrivovikApi()
                .discoverDevices(access_token, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::onDiscoveryLoaded);
    }

    /**
     * UserDevicesCallback receives the emitter and drives the emissions; the result code of
     * getUserDevices is only logged. Without subscribeOn, the SDK call runs on the subscribing
     * thread, and the mapping runs on the main thread.
     */
    public Observable<XiaoFeiRsdDeviceInfo> fetchXiaofeiDevices() {
        return (Observable.create((ObservableOnSubscribe<XiaofeiDevices>) emitter -> {
            int resultCode = IFlyHome.INSTANCE.getUserDevices(new UserDevicesCallback(this, emitter));
            Log.e("userDevices", "userDevices = " + resultCode);

        }).observeOn(AndroidSchedulers.mainThread()).map(this::onXiaofeiDevicesLoaded));
    }


    /**
     * A failed bind list turns into an error from onBindListLoaded, and the subscriber receives it
     * through onError.
     */
    public Observable<XiaoFeiRsdDeviceInfo> fetchBindList(DeviceCustomerbindlistRequest request) {
        return getAccountApi()
                .listCustomerBinds(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(this::onBindListLoaded);
    }

    /**
     * Returns right after removing, so the for-each iterator is never advanced after the list was
     * changed. Only the raw list is edited; xiaofeiRsdDevices is not rebuilt here.
     */
    final void removeXiaofeiUserDevice(String xiaofeiDeviceId) {
        if (TextUtils.isEmpty(xiaofeiDeviceId)) {
            return;
        }
        if (xiaofeiUserDevices == null || xiaofeiUserDevices.isEmpty()) {
            return;
        }
        for (XiaofeiDevices.UserDevice device : xiaofeiUserDevices) {
            if (TextUtils.equals(xiaofeiDeviceId, device.device_id)) {
                xiaofeiUserDevices.remove(device);
                return;
            }
        }
    }

    /**
     * Removes the first entry whose deviceId matches and returns it, or null when no entry
     * matches.
     */
    private DeviceCustomerbindlistResponse.Result removeBindResult(String rsdDeviceId) {
        if (TextUtils.isEmpty(rsdDeviceId)) {
            return null;
        }
        if (bindResults == null || bindResults.isEmpty()) {
            return null;
        }
        for (DeviceCustomerbindlistResponse.Result result : bindResults) {
            if (TextUtils.equals(rsdDeviceId, result.deviceId)) {
                if (bindResults.remove(result)) {
                    return result;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Matches on the Xiaofei device id and returns the removed element; the selection is left
     * untouched.
     */
    final XiaoFeiRsdDevice removeXiaofeiRsdDevice(String xiaofeiDeviceId) {
        if (TextUtils.isEmpty(xiaofeiDeviceId)) {
            return null;
        }
        if (xiaofeiRsdDevices == null || xiaofeiRsdDevices.isEmpty()) {
            return null;
        }
        for (XiaoFeiRsdDevice device : xiaofeiRsdDevices) {
            if (TextUtils.equals(xiaofeiDeviceId, device.xiaofeiDevice.device_id)) {
                if (xiaofeiRsdDevices.remove(device)) {
                    return device;
                } else {
                    return null;
                }
            }
        }
        return null;
    }


    /**
     * Matches on the bound device's id instead. When the removed element was selected, the
     * selection is cleared and refreshSelectedDevice picks another one, which notifies activities.
     */
    private XiaoFeiRsdDevice removeXiaofeiRsdDeviceByBindId(String rsdDeviceId) {
        if (TextUtils.isEmpty(rsdDeviceId)) {
            return null;
        }
        if (xiaofeiRsdDevices == null || xiaofeiRsdDevices.isEmpty()) {
            return null;
        }
        for (XiaoFeiRsdDevice device : xiaofeiRsdDevices) {
            if (TextUtils.equals(rsdDeviceId, device.rsdDevice.deviceId)) {
                if (xiaofeiRsdDevices.remove(device)) {
                    if (device == selectedDevice) {
                        selectedDevice = null;
                        refreshSelectedDevice();
                    }
                    return device;
                } else {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * The local lists are not changed here; that is left to DeleteDeviceCallback, which gets this
     * App and the caller's callback.
     */
    public void deleteXiaofeiDevice(String xiaofeiDeviceId, ResponseCallback callback) {
        IFlyHome.INSTANCE.deleteUserDevice(xiaofeiDeviceId, new DeleteDeviceCallback(this, XiaoFeiDeleteDevice.class, callback));
    }

    /**
     * The local lists change only when the server reports success.
     */
    public Observable<DeviceDisbindResponse> unbindDevice(boolean isXiaofei, String customerToken, DeviceDisbindRequest request, String xiaofeiDeviceId) {
        return getDeviceApi()
                .disbindDevice(customerToken, request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> {
                    if (response.isSuccess()) {
                        // On success, the bind entry is removed; for a Xiaofei device, the merged
                        // entry is removed too, and the selection is reset when nothing is
                        // selected or the selected device is the one unbound.
                        DeviceCustomerbindlistResponse.Result result = removeBindResult(request.deviceId);
                        XiaoFeiRsdDevice rsdDevice = null;
                        if (isXiaofei) {
                            rsdDevice = removeXiaofeiRsdDeviceByBindId(request.deviceId);
                            // The caller may pass an empty Xiaofei id; the id of the removed
                            // merged entry is then used to compare with the selection.
                            String tmpXiaofeiDeviceId = xiaofeiDeviceId;
                            if (TextUtils.isEmpty(xiaofeiDeviceId) && rsdDevice != null) {
                                tmpXiaofeiDeviceId = rsdDevice.xiaofeiDevice.device_id;
                            }
                            String selectXiaoFeiDeviceId = instance.getSelectedXiaofeiDeviceId();
                            if (TextUtils.isEmpty(selectXiaoFeiDeviceId)
                                    || TextUtils.equals(selectXiaoFeiDeviceId, tmpXiaofeiDeviceId)) {
                                this.selectedDevice = null;
                                refreshSelectedDevice();
                            }
                        }
                        // CenterActivity is told about the removed bind entry and the removed
                        // Xiaofei entry separately, each only when that entry was found.
                        if (result != null) {
                            CenterActivity.notifyHomeDeviceStatic(request.deviceId);
                            CenterActivity.refreshBoundDevices();
                        }
                        if (isXiaofei && rsdDevice != null) {
                            CenterActivity.notifyDeviceChangedStatic(rsdDevice.xiaofeiDevice.device_id);
                            CenterActivity.refreshXiaofeiDevices();
                        }
                    }
                });
    }

    /**
     * Splits on a literal dot and appends the second part to the ATARWBA3 prefix. For example,
     * "x.y.z" gives the prefix followed by "y"; an id without a non-empty second part gives null.
     */
    public String getUuidByXiaofeiDeviceId(String xiaofeiDeviceId) {
        Log.e("App", "getUUIDByXiaofeiDeviceId deviceId = " + xiaofeiDeviceId);
        if (TextUtils.isEmpty(xiaofeiDeviceId)) {
            return null;
        }
        String[] split = xiaofeiDeviceId.split("\\.");
        if (split.length < 2 || TextUtils.isEmpty(split[1])) {
            Log.e("App", "getUUIDByXiaofeiDeviceId split.length < 2 || TextUtils.isEmpty(split[1])");
            return null;
        }
        return DeviceType2.ATARWBA3.prefix + split[1];
    }

    /**
     * Returns the first bind entry with an equal uuid, skipping null entries.
     */
    public DeviceCustomerbindlistResponse.Result findBindResultByUuid(String uuid) {
        if (TextUtils.isEmpty(uuid)) {
            return null;
        }
        if (this.bindResults == null || bindResults.isEmpty()) {
            return null;
        }
        for (DeviceCustomerbindlistResponse.Result result : bindResults) {
            if (result == null) {
                continue;
            }
            if (TextUtils.equals(result.uuid, uuid)) {
                return result;
            }
        }
        return null;
    }

    /**
     * Online state is stored as a pseudo-stream "onLine" with the value "1" or "0", so it shares
     * the cache and lookups of the real streams.
     */
    public void updateOnlineState(long feedId, boolean isOnline) {
        updateStreamInfo(feedId, "onLine", isOnline ? "1" : "0", StringConstants.KEY_SECONDARY, StringConstants.KEY_TERTIARY);
    }

    /**
     * Creates the per-feed map on first use and otherwise updates the existing StreamInfo in
     * place; the last write for a feed and stream wins.
     */
    public void updateStreamInfo(long feedId, String streamId, String value, String at, String serial) {
        Map<String, StreamInfo> streams = streamInfos.get(feedId);
        if (streams == null) {
            streams = new ArrayMap<>();
            StreamInfo info = new StreamInfo(feedId, streamId, value, at, serial);
            streams.put(streamId, info);
            streamInfos.put(feedId, streams);
        } else {
            StreamInfo info = streams.get(streamId);
            if (info == null) {
                info = new StreamInfo(feedId, streamId, value, at, serial);
                streams.put(streamId, info);
            } else {
                info.update(feedId, streamId, value, at, serial);
            }
        }
    }

    public String getOnlineState(long feedId) {
        StreamInfo info = getStreamInfo(feedId, "onLine");
        // A feed with no cached online entry reports "0", offline as updateOnlineState writes it,
        // instead of null.
        return info == null ? "0" : info.streamValue;
    }

    /**
     * An empty stream id or an unknown feed gives null.
     */
    public StreamInfo getStreamInfo(long feedId, String streamId) {
        if (TextUtils.isEmpty(streamId)) {
            return null;
        }
        Map<String, StreamInfo> streams = streamInfos.get(feedId);
        return streams == null ? null : streams.get(streamId);
    }

    /**
     * Looks in the list stored under the device id for an entry whose name equals the given name;
     * an empty id or name gives false.
     */
    public boolean hasVirtualDevice(String deviceId, String name) {
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(name)) {
            return false;
        }
        List<VirtualDeviceInfo> vDevices = virtualDevices.get(deviceId);
        if (vDevices == null || vDevices.isEmpty()) {
            return false;
        }
        for (VirtualDeviceInfo info : vDevices) {
            // Matches the entry's name, while findVirtualDevice matches its id.
            if (TextUtils.equals(info.name, name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Null entries are skipped; the first entry whose id equals vDevId is returned.
     */
    public VirtualDeviceInfo findVirtualDevice(String rsdDeviceId, String vDevId) {
        if (TextUtils.isEmpty(rsdDeviceId)) {
            return null;
        }
        List<VirtualDeviceInfo> vDevices = virtualDevices.get(rsdDeviceId);
        if (vDevices == null || vDevices.isEmpty()) {
            return null;
        }
        for (VirtualDeviceInfo info : vDevices) {
            if (info == null || !TextUtils.equals(vDevId, info.id)) {
                continue;
            }
            return info;
        }
        return null;
    }

    /**
     * A success with an empty list removes the cached entry for that device, while a failure keeps
     * the old list.
     */
    public Observable<GetVirtualDevListResponse> fetchVirtualDevices(GetVirtualDevListRequest request) {
        return getAccountApi().getVirtualDevList(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(response -> {
                    if (response.isSuccess()) {
                        if (response.resultlist == null || response.resultlist.isEmpty()) {
                            virtualDevices.remove(request.deviceid);
                        } else {
                            virtualDevices.put(request.deviceid, response.resultlist);
                        }
                    }
                });
    }

    /**
     * Null managers and empty keys are ignored; a second manager for the same uuid and vDevId
     * replaces the first.
     */
    public void putKkacManager(String uuid, String vDevId, IrManager manager) {
        if (manager == null || TextUtils.isEmpty(vDevId) || TextUtils.isEmpty(uuid)) {
            return;
        }
        Map<String, IrManager> managers = kkacManagers.get(uuid);
        if (managers == null) {
            managers = new ArrayMap<>();
            managers.put(vDevId, manager);
            kkacManagers.put(uuid, managers);
        } else {
            managers.put(vDevId, manager);
        }
    }

    /**
     * Returns null for empty keys or when no manager was stored for that pair.
     */
    public IrManager getKkacManager(String uuid, String vDevId) {
        if (TextUtils.isEmpty(vDevId) || TextUtils.isEmpty(uuid)) {
            return null;
        }
        Map<String, IrManager> managers = kkacManagers.get(uuid);
        if (managers == null) {
            return null;
        }

        return managers.get(vDevId);
    }
}
