/*
 * Test callback for the user devices request. Each reply that parses replaces the activity's
 * devices field, so the field holds the result of the latest reply that parsed.
 */
package app.ui.activity;

import android.util.Log;

import com.iflytek.home.sdk.callback.ResponseCallback;

import retrofit2.Call;
import retrofit2.Response;

import rsd.xiaofei.entity.XiaofeiDevices;

/**
 * Stores the parsed device list on the test activity.
 */
class ApiTestUserDevicesCallback implements ResponseCallback {
        /**
         * Used both to reach getJsonParser and as the target of the devices write.
         */
        final XiaoFeiApiTestActivity activity;

        ApiTestUserDevicesCallback(XiaoFeiApiTestActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(Response<String> response) {
            // The raw response text is logged at error level.
            Log.e("getUserDevices", "response = " + response.body());
            try {
                // On a parse failure the exception is logged and devices keeps its earlier value.
                activity.devices = activity.getJsonParser().fromJson(response.body(), XiaofeiDevices.class);
            } catch (Exception e) {
                // Because Exception is caught, any runtime error during parsing is logged here
                // under the shared test tag instead of reaching the caller.
                Log.e("XiaoFeiApiTest", "", e);
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // Failures are only logged; devices is left untouched.
            Log.e("getUserDevices", "", t);
        }
    }
