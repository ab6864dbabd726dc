/*
 * Turns string responses from the iFlyHome SDK callback into typed results. A successful body is
 * parsed with the app's Gson into the class given to the constructor and passed to onSuccess. An
 * error body is parsed into ErrorMessage and its message reported through onError(code, message).
 * Every other outcome, including transport failures, ends in the default error toast. Subclasses
 * decide how a toast is shown and what happens with a parsed result.
 */
package rsd.xiaofei.entity;

import android.text.TextUtils;
import android.util.Log;

import com.iflytek.home.sdk.callback.ResponseCallback;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

import rsd.ui.App;

public abstract class IFlyHomeCallback<T> implements ResponseCallback {

    private final String tag;
    private final Class<T> clazz;
    /**
     * Shown only when a subclass calls showDefSuccessToast; the base class never calls it.
     */
    private final String successShow;
    private final String errorShow;

    protected IFlyHomeCallback(Class<T> clazz) {
        this(clazz, null, null);
    }

    protected IFlyHomeCallback(Class<T> clazz, String successShow) {
        this(clazz, successShow, null);
    }

    protected IFlyHomeCallback(Class<T> clazz, String successShow, String errorShow) {
        this.tag = clazz.getSimpleName();
        this.clazz = clazz;
        this.successShow = successShow;
        this.errorShow = errorShow;
    }

    public static final String DEF_SUCCESS_musicControlPlay = "播放成功";
    public static final String DEF_ERROR_musicControlPlay = "播放失败";

    public static final String DEF_SUCCESS_musicControlPlayGroup = "播放专辑成功";
    public static final String DEF_ERROR_musicControlPlayGroup = "播放专辑失败";

    public static final String DEF_ERROR_musicControlStop = "暂停播放失败";
    public static final String DEF_ERROR_musicControlNext = "播放下一首失败";
    public static final String DEF_ERROR_musicControlPrevious = "播放上一首失败";
    public static final String DEF_ERROR_musicControlSetVolume = "设置音量失败";


    abstract public void showDefToast(String msg);

    abstract public void onSuccess(T resp);

    private T fromJson(String response) {
        return App.instance.getGson().fromJson(response, clazz);
    }

    @Override
    public void onResponse(Response<String> response) {
        if (response.isSuccessful()) {
            if (deliverBody(response)) {
                return;
            }
        } else {
            if (deliverErrorBody(response)) {
                return;
            }
        }
        // Reached when the body is empty, unparsable or parses to null, or when the error body has
        // no message. For example, a 200 response whose body is "null" parses to null and lands
        // here.
        onError(null);
    }

    private boolean deliverBody(Response<String> response) {
        String body = response.body();
        Log.e(tag, "response = " + body);
        // onSuccess runs inside this try, so an exception it throws is logged and also produces
        // the default error toast.
        try {
            T data = fromJson(body);
            if (data != null) {
                onSuccess(data);
                return true;
            }
        } catch (Exception e1) {
            Log.e(tag, "", e1);
        }
        return false;
    }

    private boolean deliverErrorBody(Response<String> response) {
        Log.e(tag, "code = " + response.code());
        ResponseBody errorBody = response.errorBody();
        if (errorBody != null) {
            try {
                // string() consumes the error body, so it can be read only once here.
                String body = errorBody.string();
                Log.e(tag, "errorBody = " + body);
                ErrorMessage errorMessage = App.instance.getGson().fromJson(body, ErrorMessage.class);
                if (errorMessage != null && !TextUtils.isEmpty(errorMessage.message)) {
                    onError(errorMessage.code, errorMessage.message);
                    return true;
                }
            } catch (Exception e) {
                Log.e(tag, "errorBody", e);
            }
        }
        return false;
    }


    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Log.e(tag, "", t);
        onError(t);
    }

    /**
     * Callers passing an empty message get the default error text instead.
     */
    public void onError(String code, String errorMessage) {
        if (TextUtils.isEmpty(errorMessage)) {
            showDefErrorToast();
        } else {
            showDefToast(errorMessage);
        }
    }

    protected void showDefSuccessToast() {
        if (!TextUtils.isEmpty(successShow)) {
            showDefToast(successShow);
        }
    }

    /**
     * Picks the constructor's error text first, then a fixed text for LikeMusic, UnlikeMusic or
     * XiaoFeiDeleteDevice; any other type with no error text shows no toast.
     */
    protected void showDefErrorToast() {
        if (!TextUtils.isEmpty(errorShow)) {
            showDefToast(errorShow);
        } else {
            if (clazz == LikeMusic.class) {
                showDefToast("收藏失败");
            } else if (clazz == UnlikeMusic.class) {
                showDefToast("取消收藏失败");
            } else if (clazz == XiaoFeiDeleteDevice.class) {
                showDefToast("删除设备失败");
            }
        }
    }

    public void onError(Throwable t) {
        showDefErrorToast();
    }


}
