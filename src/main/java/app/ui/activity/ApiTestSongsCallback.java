/*
 * Test callback for the songs request. It logs the body, runs it through the activity's JSON
 * parser as Songs only to see whether it parses, and otherwise just logs.
 */
package app.ui.activity;

import android.util.Log;

import com.iflytek.home.sdk.callback.ResponseCallback;

import retrofit2.Call;
import retrofit2.Response;

import rsd.xiaofei.entity.Songs;

/**
 * Test callback that parses songs and keeps no result.
 */
class ApiTestSongsCallback implements ResponseCallback {
        /**
         * Held only to reach getJsonParser.
         */
        final XiaoFeiApiTestActivity activity;

        ApiTestSongsCallback(XiaoFeiApiTestActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(Response<String> response) {
            // The raw response text is logged at error level.
            Log.e("getSongs", "response = " + response.body());
            try {
                // The parsed object is discarded; only a parse exception is reported.
                activity.getJsonParser().fromJson(response.body(), Songs.class);
            } catch (Exception e) {
                // Because Exception is caught, any runtime error during parsing, not only
                // malformed JSON, ends up here under the shared test tag.
                Log.e("XiaoFeiApiTest", "", e);
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // Failures are only logged.
            Log.e("getSongs", "", t);
        }
    }
