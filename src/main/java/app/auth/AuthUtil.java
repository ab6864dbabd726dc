/*
 * Links the signed-in app account, identified by its trimmed login name, to iFlyOS authorization
 * for the iots item with id 144, and asks iFlyOS to resync devices. authorize filters locally
 * first. Then, on an IO thread, it checks the iots list, fetches an auth URL, opens it with the
 * app token and checks again. A main-thread subscriber stores the resulting phone under
 * "authRsdPhone" in default SharedPreferences, which isAuthorized reads to stop later runs early
 * and clearPhone resets.
 */
package app.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.iflytek.home.sdk.IFlyHome;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

import java.io.IOException;
import java.util.List;

import rsd.auth.entity.IotsAuthUrlResponse;
import rsd.auth.entity.IotsResponse;
import rsd.ui.App;

public class AuthUtil {

    private static AuthUtil instance;

    public static AuthUtil getInstance() {
        if (instance == null) {
            instance = new AuthUtil();
        }
        return instance;
    }

    /**
     * Non-null while an authorize run is in flight; authorize returns at once while it is set, and
     * both subscriber callbacks reset it to null.
     */
    private Disposable authSubscription;
    private Disposable syncSubscription;

    private AuthUtil() {
    }

    public void initSdk(Context context) {
        // Hands the SDK the application context rather than the caller's, so an Activity passed in
        // is not what the SDK receives.
        IFlyHome.INSTANCE.init(context.getApplicationContext(), "YOUR_IFLYOS_CLIENT_ID",
                IFlyHome.LoginWay.CUSTOM_TOKEN);
    }

    private boolean isAuthorized(Context context, @NonNull String phone) {
        String savedPhone = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("authRsdPhone", null);
        return TextUtils.equals(savedPhone, phone);
    }

    private void savePhone(Context context, @NonNull String phone) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("authRsdPhone", phone);
        editor.apply();
    }

    public void clearPhone(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        // Writes an empty string instead of removing the key; authorize only checks trimmed,
        // non-empty phones, so this never matches and the next run does the full flow.
        editor.putString("authRsdPhone", "");
        editor.apply();
    }

    /**
     * Does nothing when a run is in flight, the login name is blank, its phone is already saved,
     * or the app token is empty; iflyosAccessToken becomes the bearer header for every iFlyOS
     * call.
     */
    public void authorize(Context context, String iflyosAccessToken) {
        Log.e("AuthUtil", "authRsd = " + authSubscription);
        if (authSubscription != null) {
            return;
        }
        String loginName = App.instance.getLoginName();
        Log.e("AuthUtil", "loginName = " + loginName);
        // The second test catches whitespace-only names: "  " passes isEmpty but trims to nothing.
        if (TextUtils.isEmpty(loginName) || TextUtils.isEmpty(loginName.trim())) {
            return;
        }
        final String phone = loginName.trim();
        if (isAuthorized(context, phone)) {
            Log.e("AuthUtil", "isAuthRsd(context, phone)");
            return;
        }
        String rsdToken = App.instance.getToken();
        if (TextUtils.isEmpty(rsdToken)) {
            return;
        }

        final String authorization = "Bearer " + iflyosAccessToken;
        // subscribeOn below puts this block on an IO thread, so the blocking execute() calls stay
        // off the main thread; each step emits a result or an error and returns.
        authSubscription = Observable.create((ObservableOnSubscribe<String>) emitter -> {
            boolean isAuth = false;
            try {
                // Failures of this first check are swallowed and count as not authorized, so a
                // network error here still moves on to fetching the auth URL.
                isAuth = checkIotsAuth(authorization);
            } catch (Exception ignored) {
                //ignore
            }

            Log.e("AuthUtil", "isAuth = " + isAuth);
            if (isAuth) {
                emitter.onNext(phone);
                emitter.onComplete();
                return;
            }

            String authUrl;
            try {
                authUrl = fetchAuthUrl(authorization);
                Log.e("AuthUtil", "authUrl = " + authUrl);
                if (TextUtils.isEmpty(authUrl)) {
                    // RxJava 2 turns a null onNext value into a NullPointerException error, so
                    // this and the other null emissions end in the error consumer, which only
                    // clears authSubscription and saves nothing.
                    emitter.onNext(null);
                    emitter.onComplete();
                    return;
                }
            } catch (Exception e) {
                emitter.onError(e);
                return;
            }

            try {
                // The app token is joined with '&', which forms an extra query parameter only when
                // authUrl already carries a query string.
                String url = authUrl + "&rsdtoken=" + rsdToken;
                OkHttpClient client = App.instance.httpManager.httpClient;
                Request.Builder requestBuilder = new Request.Builder();
                // url
                requestBuilder.url(url);
                // GET
                requestBuilder.get();
                Request request = requestBuilder.build();
                okhttp3.Response response = client.newCall(request).execute();
                // Only the status is read, so the body is released at once.
                response.close();
                if (!response.isSuccessful()) {
                    emitter.onNext(null);
                    emitter.onComplete();
                    return;
                }
            } catch (Exception e) {
                emitter.onError(e);
                return;
            }

            try {
                // Checks again after the URL was opened, so the phone is emitted only once the id
                // 144 item reports a non-null auth_state.
                boolean recorded = checkIotsAuth(authorization);
                if (recorded) {
                    emitter.onNext(phone);
                    emitter.onComplete();
                } else {
                    emitter.onNext(null);
                    emitter.onComplete();
                }
            } catch (Exception e) {
                emitter.onError(e);
            }
        })
                // subscribe on io, observe on the main thread
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    authSubscription = null;
                    if (!TextUtils.isEmpty(s)) {
                        savePhone(context, s);
                    }
                }, e -> authSubscription = null);
    }

    /**
     * True only when the first item with id 144 has a non-null auth_state; a non-2xx reply, empty
     * body or no such item gives false, and network failures throw IOException. Example: [{id 3},
     * {id 144, auth_state null}] gives false.
     */
    private boolean checkIotsAuth(@NonNull String authorization) throws IOException {
        Call<List<IotsResponse.Item>> iots = App.instance.getAuthApi().getIots(authorization);
        Response<List<IotsResponse.Item>> response = iots.execute();
        if (response.isSuccessful()) {
            List<IotsResponse.Item> items = response.body();
            if (items != null && !items.isEmpty()) {
                for (IotsResponse.Item item : items) {
                    if (item != null && item.id == 144) {
                        return item.auth_state != null;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns auth_url from a successful reply, or null for a non-2xx status or null body; the
     * caller treats null and empty alike.
     */
    private String fetchAuthUrl(@NonNull String authorization) throws IOException {
        Call<IotsAuthUrlResponse> iots = App.instance.getAuthApi().getIotsAuthUrl(authorization);
        Response<IotsAuthUrlResponse> response = iots.execute();
        if (response.isSuccessful()) {
            IotsAuthUrlResponse body = response.body();
            return body == null ? null : body.auth_url;
        }
        return null;
    }

    /**
     * Reads App.instance.iflyosToken instead of taking a parameter and stops silently when it is
     * empty; there is no in-flight check, so each call sends its own POST.
     */
    public void syncInfraredDevices() {
        String iflyosAccessToken = App.instance.iflyosToken;
        if (TextUtils.isEmpty(iflyosAccessToken)) {
            return;
        }
        final String authorization = "Bearer " + iflyosAccessToken;
        syncSubscription = Observable.create((ObservableOnSubscribe<String>) emitter -> {
            // Uses a full URL rather than AuthConfig.baseUrl, though the host is the same setting.
            final String url = System.getProperty("iflyos.baseUrl", "https://home.iflyos.cn") + "/web/smart_home/user/sync_all_devices";
            try {
                RequestBody body = RequestBody.create(null, "");
                Request.Builder requestBuilder = new Request.Builder();
                // url
                requestBuilder.url(url);
                // header
                requestBuilder.header("Authorization", authorization);
                // POST
                requestBuilder.post(body);
                Request request = requestBuilder.build();
                OkHttpClient client = App.instance.httpManager.httpClient;
                okhttp3.Response response = client.newCall(request).execute();
                response.close();
                if (response.isSuccessful()) {
                    Log.e("AuthUtil", "sync infrared devices success. " + response.toString());
                }
                // Emits whether or not isSuccessful() holds; only the log differs. A rejected sync still ends
                // in the success callback.
                emitter.onNext("");
                emitter.onComplete();
            } catch (Exception e) {
                emitter.onError(e);
            }
        })
                // subscribe on io, observe on the main thread
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    syncSubscription = null;
                    Log.e("AuthUtil", "sync infrared devices finish");
                }, e -> syncSubscription = null);
    }
}
