/*
 * Basic remote-control panel that a KKCommonDeviceActivity hosts. When the activity reports it is
 * ready, the panel puts the basic layout on it and routes the clicks of eleven buttons to
 * onKeyClick. Each button id maps to a fixed integer key code that is passed to host.sendKey. The
 * panel does not consume back presses and does nothing when the remote data loads.
 */
package rsd.ui.activity.kk;

import android.util.SparseArray;
import android.view.View;

import rsd.kk.entity.Key;
import rsd.kk.entity.RemoteController;
import rsd.ui.R;

public class BasicControllerPanel implements RemotePanel {
    /**
     * Assigned in onDeviceActivityReady, the same call that attaches the click listeners, so it is
     * set before onKeyClick can run.
     */
    private KKCommonDeviceActivity host;

    @Override
    public void onDeviceActivityReady(final KKCommonDeviceActivity host) {
        this.host = host;
        host.setContentView(R.layout.layout_kk_panel_basic);
        // Each id listed here needs a matching case in onKeyClick and must exist in the layout;
        // otherwise findViewById returns null and setOnClickListener throws.
        int[] clickedArray = new int[]{
                R.id.basic_key_power,
                R.id.basic_key_home,
                R.id.key_ok,
                R.id.key_up,
                R.id.key_down,
                R.id.key_left,
                R.id.key_right,
                R.id.basic_key_source,
                R.id.key_volume_up,
                R.id.key_volume_down,
                R.id.basic_key_mute,
        };

        for (int id : clickedArray) {
            host.findViewById(id).setOnClickListener(this::onKeyClick);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returning false reports that the panel did not consume the back press.
        return false;
    }

    @Override
    public void onRemoteLoaded(RemoteController mRemoteController, SparseArray<Key> keyArray) {

    }

    public void onKeyClick(View view) {
        // Each button sends exactly one fixed code; an id without a case falls to default and
        // sends nothing.
        switch (view.getId()) {
            case R.id.key_down:
                host.sendKey(47);
                break;
            case R.id.basic_key_home:
                host.sendKey(116);
                break;
            case R.id.basic_key_source:
                host.sendKey(136);
                break;
            case R.id.basic_key_mute:
                host.sendKey(45);
                break;
            case R.id.basic_key_power:
                host.sendKey(1);
                break;
            case R.id.key_left:
                host.sendKey(48);
                break;
            case R.id.key_ok:
                host.sendKey(9527);
                break;
            case R.id.key_right:
                host.sendKey(49);
                break;
            case R.id.key_up:
                host.sendKey(46);
                break;
            case R.id.key_volume_up:
                host.sendKey(50);
                break;
            case R.id.key_volume_down:
                host.sendKey(51);
                break;
            default:
                break;
        }
    }
}
