/*
 * Handles the reply to a delete-device request. The base callback processes the response or
 * failure first, and then the same raw response or error is forwarded to an optional outer
 * ResponseCallback. On success the deleted device is dropped from both device lists held by App.
 * When a matching device was actually removed, CenterActivity is told to update.
 */
package rsd.ui;

import android.text.TextUtils;

import com.iflytek.home.sdk.callback.ResponseCallback;

import retrofit2.Call;
import retrofit2.Response;

import app.ui.activity.CenterActivity;
import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.XiaoFeiDeleteDevice;
import rsd.xiaofei.entity.XiaoFeiRsdDevice;

class DeleteDeviceCallback extends IFlyHomeCallback<XiaoFeiDeleteDevice> {

    final App app;
    final ResponseCallback callback;

    DeleteDeviceCallback(App app,
                         Class clazz, ResponseCallback callback) {
        super(clazz);
        this.app = app;
        this.callback = callback;
    }

    @Override
    public void onResponse(Response<String> response) {
        super.onResponse(response);
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        super.onFailure(call, t);
        if (callback != null) {
            callback.onFailure(call, t);
        }
    }

    @Override
    public void showDefToast(String msg) {
        // no default toast for this request
    }

    @Override
    public void onSuccess(XiaoFeiDeleteDevice xiaoFeiDeleteDevice) {
        // An empty or null device_id leaves App's lists untouched.
        if (!TextUtils.isEmpty(xiaoFeiDeleteDevice.device_id)) {
            app.removeXiaofeiUserDevice(xiaoFeiDeleteDevice.device_id);
            XiaoFeiRsdDevice deleted = app.removeXiaofeiRsdDevice(xiaoFeiDeleteDevice.device_id);
            // removeXiaofeiRsdDevice returns null when nothing matched, so CenterActivity is
            // notified and refreshed only for a device that was present.
            if (deleted != null) {
                CenterActivity.notifyDeviceChangedStatic(xiaoFeiDeleteDevice.device_id);
                CenterActivity.refreshXiaofeiDevices();
            }
        }
    }
}
