package rsd.ui.activity.kk;

import android.util.SparseArray;
import android.view.View;

import rsd.kk.entity.Key;
import rsd.kk.entity.RemoteController;

/**
 * Fixed-layout panel with no key list. Loaded remote data is ignored.
 */
public class BasicControllerPanel implements RemotePanel {
    private KKCommonDeviceActivity host;

    @Override
    public void onDeviceActivityReady(final KKCommonDeviceActivity host) {
        this.host = host;
        host.setContentView(2131427386);
        // Every id here must exist in this layout, because findViewById's result is used
        // unchecked. Each id also needs a case in onKeyClick, or the tap sends nothing.
        int[] clickedArray = new int[]{
                2131231018,
                2131231012,
                2131231156,
                2131231355,
                2131230872,
                2131231039,
                2131231212,
                2131231014,
                2131231369,
                2131231372,
                2131231016,
        };

        for (int id : clickedArray) {
            host.findViewById(id).setOnClickListener(this::onKeyClick);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always false; this panel has no secondary view to fall back from.
        return false;
    }

    @Override
    public void onRemoteLoaded(RemoteController mRemoteController, SparseArray<Key> keyArray) {

    }

    public void onKeyClick(View view) {
        // Each button sends one fixed key id. Views without a case fall through to default and
        // send nothing.
        switch (view.getId()) {
            case 2131230872:
                host.sendKey(47);
                break;
            case 2131231012:
                host.sendKey(116);
                break;
            case 2131231014:
                host.sendKey(136);
                break;
            case 2131231016:
                host.sendKey(45);
                break;
            case 2131231018:
                host.sendKey(1);
                break;
            case 2131231039:
                host.sendKey(48);
                break;
            case 2131231156:
                host.sendKey(9527);
                break;
            case 2131231212:
                host.sendKey(49);
                break;
            case 2131231355:
                host.sendKey(46);
                break;
            case 2131231369:
                host.sendKey(50);
                break;
            case 2131231372:
                host.sendKey(51);
                break;
            default:
                break;
        }
    }
}
