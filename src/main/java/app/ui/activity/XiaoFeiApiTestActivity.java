/*
 * Test screen with three buttons that call the IFlyHome SDK. One fetches the user's devices, one
 * the music groups of a device, and one a page of songs, and each hands its result to its own
 * callback class built with this activity. The devices field feeds getFirstDeviceId, which falls
 * back to a fixed id when no first device is known.
 */
package app.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.gson.Gson;

import com.iflytek.home.sdk.IFlyHome;

import rsd.ui.R;
import rsd.xiaofei.entity.XiaofeiDevices;

public class XiaoFeiApiTestActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaofei_api_test);

        findViewById(R.id.get_user_devices_button).setOnClickListener(v -> queryUserDevices());
        findViewById(R.id.get_music_groups_button).setOnClickListener(v -> queryMusicGroups(getFirstDeviceId()));
        // Asks for group "1", page 1, with five songs per page.
        findViewById(R.id.get_songs_button).setOnClickListener(v -> querySongs("1", 1, 5));
        
        // Creates the shared Gson when the screen opens.
        getJsonParser();
    }

    Gson gson;
    /**
     * Creates the Gson on the first call and returns that same instance afterwards.
     */
    final Gson getJsonParser() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * Read by getFirstDeviceId. While it is null or holds no devices, the fixed id is used.
     */
    XiaofeiDevices devices;
    /**
     * Also returns the fixed id when the first entry is null. Otherwise it logs and returns that
     * entry's device_id, which may itself be null.
     */
    public String getFirstDeviceId() {
        if (devices != null && 
            devices.user_devices != null && 
            !devices.user_devices.isEmpty()) {
            XiaofeiDevices.UserDevice userDevice = devices.user_devices.get(0);
            if (userDevice == null) {
                return "YOUR_CLIENT_ID.test01";
            } else {
                Log.e("XiaoFeiApiTest", "user_devices.device_id = " + userDevice.device_id);
                return userDevice.device_id;
            }
        }
        return "YOUR_CLIENT_ID.test01";
    }

    private void queryUserDevices() {
        IFlyHome.INSTANCE.getUserDevices(new ApiTestUserDevicesCallback(this));
    }

    private void queryMusicGroups(String deviceId) {
        IFlyHome.INSTANCE.getMusicGroups(deviceId, new ApiTestMusicGroupsCallback(this));
    }

    private void querySongs(String groupId, int page, int pageSize) {
        IFlyHome.INSTANCE.getSongs(groupId, page, pageSize, new ApiTestSongsCallback(this));
    }
}
