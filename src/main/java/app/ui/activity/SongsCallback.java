package app.ui.activity;

import android.util.Log;

import com.iflytek.home.sdk.callback.ResponseCallback;

import i.E;
import i.b_2;

import rsd.xiaofei.entity.Songs;

/**
 * Test callback that parses songs and keeps no result.
 */
class SongsCallback implements ResponseCallback {
        final XiaoFeiApiTestActivity activity;

        SongsCallback(XiaoFeiApiTestActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(E<String> response) {
            // The raw response text is logged at error level.
            Log.e("getSongs", "response = " + response.a());
            try {
                // The parsed object is discarded; only a parse exception is reported.
                activity.getJsonParser().a(response.a(), Songs.class);
            } catch (Exception e) {
                Log.e("XiaoFeiApiTest", "", e);
            }
        }

        @Override
        public void onFailure(b_2<String> call, Throwable t) {
            // Failures are only logged.
            Log.e("getSongs", "", t);
        }
    }
