package app.ui.activity;

import android.util.Log;

import com.iflytek.home.sdk.callback.ResponseCallback;

import i.E;
import i.b_2;

import rsd.xiaofei.entity.XiaofeiDevices;

/**
 * Stores the parsed device list on the test activity.
 */
class UserDevicesCallback implements ResponseCallback {
        final XiaoFeiApiTestActivity activity;

        UserDevicesCallback(XiaoFeiApiTestActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(E<String> response) {
            // The raw response text is logged at error level.
            Log.e("getUserDevices", "response = " + response.a());
            try {
                // On a parse failure the exception is logged and devices keeps its earlier value.
                activity.devices = activity.getJsonParser().a(response.a(), XiaofeiDevices.class);
            } catch (Exception e) {
                Log.e("XiaoFeiApiTest", "", e);
            }
        }

        @Override
        public void onFailure(b_2<String> call, Throwable t) {
            // Failures are only logged; devices is left untouched.
            Log.e("getUserDevices", "", t);
        }
    }
