package rsd.ui;

import android.util.Log;

import io.reactivex.ObservableEmitter;

import com.iflytek.home.sdk.callback.ResponseCallback;

import retrofit2.Call;
import retrofit2.Response;

import rsd.xiaofei.entity.XiaofeiDevices;

class UserDevicesCallback implements ResponseCallback {

    final App app;
    final ObservableEmitter emitter;

    UserDevicesCallback(App app, ObservableEmitter emitter) {
        this.app = app;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(Response<String> response) {
        Log.e("getUserDevices", "response = " + response.body());
        // A parse failure, or an exception thrown by either emitter call, lands in the catch
        // and goes to emitter.onError(e), so the error path can follow the value path.
        try {
            final XiaofeiDevices xiaoFeiDevices = app.getGson().fromJson(response.body(), XiaofeiDevices.class);

            emitter.onNext(xiaoFeiDevices);
            emitter.onComplete();
        } catch (Exception e) {
            Log.e("App", "", e);
            emitter.onError(e);
        }

    }

    /**
     * Transport failures reach the same error call as parse failures.
     */
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Log.e("getUserDevices", "", t);
        emitter.onError(t);
    }
}
