package rsd.ui;

import android.util.Log;

import io.reactivex.ObservableEmitter;

import com.iflytek.home.sdk.callback.ResponseCallback;

import retrofit2.Call;
import retrofit2.Response;

import rsd.xiaofei.entity.XiaofeiDevices;

class UserDevicesCallback implements ResponseCallback {

    final App app;
    final ObservableEmitter callback;

    UserDevicesCallback(App app, ObservableEmitter callback) {
        this.app = app;
        this.callback = callback;
    }

    @Override
    public void onResponse(Response<String> response) {
        Log.e("getUserDevices", "response = " + response.body());
        // A parse failure, or an exception thrown by either callback call, lands in the catch
        // and goes to callback.onError(e), so the error path can follow the value path.
        try {
            final XiaofeiDevices xiaoFeiDevices = app.getGson().fromJson(response.body(), XiaofeiDevices.class);

            callback.onNext(xiaoFeiDevices);
            callback.onComplete();
        } catch (Exception e) {
            Log.e("App", "", e);
            callback.onError(e);
        }

    }

    /**
     * Transport failures reach the same error call as parse failures.
     */
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Log.e("getUserDevices", "", t);
        callback.onError(t);
    }
}
