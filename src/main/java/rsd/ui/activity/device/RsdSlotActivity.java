/*
 * Screen with a single on/off switch bound to stream "plugseat1". The base class loads the device
 * (the screen finishes if that fails), and taps send commands through controlStream. The switch
 * starts from App's cache and is refreshed once by loadStreamValues. It then follows pushed values
 * through a listener registered in onCreate and removed in onDestroy. All these paths end in the
 * dispatchStreamValue override. The options menu exposes the base class's actions, with items
 * removed depending on whether the device is a sub-device.
 */
package rsd.ui.activity.device;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import rsd.ui.App;
import rsd.ui.R;

public class RsdSlotActivity extends RsdDeviceActivity {
    private ImageView plugButton;
    private TextView statusText;

    private App.TransmissionListener streamListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the views and listener are set up, since initViews' cache lookup and the
        // listener's feed filter both use the loaded feedId.
        if (!loadDeviceFromIntent()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_rsd_slot);

        initViews();

        streamListener = createStreamListener();
        App.instance.addTransmissionListener(streamListener);

        loadStreamValues();
    }

    private void initViews() {
        plugButton = findViewById(R.id.plug_button);
        statusText = findViewById(R.id.status_text);

        // The tag holds the state last shown: when on, the tap sends "2", otherwise "1". The
        // switch changes only when a successful reply or a push dispatches the new value.
        plugButton.setOnClickListener((View v) -> {
            Object tag = plugButton.getTag();
            if ((tag != null) && ((Boolean) tag)) {
                controlStream("plugseat1", "2");
            } else {
                controlStream("plugseat1", "1");
            }
        });

        // Initial state comes from App's cache; only "1" means on, and a missing entry means off.
        // loadStreamValues then refreshes it from the server.
        App.StreamInfo plug1Info = App.instance.getStreamInfo(feedId, "plugseat1");
        if (plug1Info == null) {
            updateSwitchState(false);
        } else {
            if ("1".equals(plug1Info.streamValue)) {
                updateSwitchState(true);
            } else {
                updateSwitchState(false);
            }
        }
    }

    /**
     * Tag, image and text are set together so the click handler's tag check always matches what is
     * shown.
     */
    private void updateSwitchState(boolean status) {
        plugButton.setTag(status);
        plugButton.setImageResource(status ? R.drawable.ic_active : R.drawable.ic_deactive);
        statusText.setText(status ? R.string.tip_open : R.string.tip_close);
    }

    /**
     * Only "plugseat1" is handled; any value other than "1", including null, shows the switch as
     * off.
     */
    private void onPlugSeatChanged(String streamId, String streamValue) {
        if (TextUtils.isEmpty(streamId)) {
            return;
        }
        if (streamId.equals("plugseat1")) {
            if ("1".equals(streamValue)) {
                updateSwitchState(true);
            } else {
                updateSwitchState(false);
            }
        }
    }

    @Override
    protected void dispatchStreamValue(String stream_id, String value) {
        // super runs first so the base class's soft-version check still sees every value.
        super.dispatchStreamValue(stream_id, value);
        onPlugSeatChanged(stream_id, value);
    }

    @Override
    protected void onDestroy() {
        // The listener is null when onCreate finished early, so there is nothing to remove in that
        // case.
        if (streamListener != null) {
            App.instance.removeTransmissionListener(streamListener);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_middle, menu);

        // Sub-devices lose the update-PLC item (which runs queryDeviceAdmin); main devices lose
        // rename and delete instead.
        if (isSubDevice()) {
            menu.removeItem(R.id.action_update_plc);
        } else {
            menu.removeItem(R.id.action_rename);
            menu.removeItem(R.id.action_delete);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_rename) {
            renameDevice();
            return true;
        }

        if (id == R.id.action_delete) {
            confirmDelete();
            return true;
        }

        if (id == R.id.action_update_plc) {
            queryDeviceAdmin();
            return true;
        }

        if (id == R.id.action_version_info) {
            showDeviceInfo();
            return true;
        }

        if (id == R.id.action_update_device_software) {
            checkSoftVersion();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
