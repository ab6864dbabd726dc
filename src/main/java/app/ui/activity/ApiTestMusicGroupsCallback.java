/*
 * Test callback for the music groups request. It logs the body, runs it through the activity's
 * JSON parser as MusicGroups only to see whether it parses, and otherwise just logs.
 */
package app.ui.activity;

import android.util.Log;

import com.iflytek.home.sdk.callback.ResponseCallback;

import retrofit2.Call;
import retrofit2.Response;

import rsd.xiaofei.entity.MusicGroups;

/**
 * Test callback that parses music groups and keeps no result.
 */
class ApiTestMusicGroupsCallback implements ResponseCallback {
        /**
         * Held only to reach getJsonParser.
         */
        final XiaoFeiApiTestActivity activity;

        ApiTestMusicGroupsCallback(XiaoFeiApiTestActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(Response<String> response) {
            // The raw response text is logged at error level.
            Log.e("getMusicGroups", "response = " + response.body());
            try {
                // The parsed object is discarded; only a parse exception is reported.
                activity.getJsonParser().fromJson(response.body(), MusicGroups.class);
            } catch (Exception e) {
                // Because Exception is caught, any runtime error during parsing, not only
                // malformed JSON, ends up here under the shared test tag.
                Log.e("XiaoFeiApiTest", "", e);
            }
        }

        @Override
        public void onFailure(Call<String> call, Throwable t) {
            // Failures are only logged.
            Log.e("getMusicGroups", "", t);
        }
    }
