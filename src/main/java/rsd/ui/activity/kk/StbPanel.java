/*
 * Builds a set-top-box style remote screen on a host activity, with the same shape as
 * ProjectorPanel but layout two and a different button set. onDeviceActivityReady must run first:
 * it stores the host, inflates the layout, wires each listed id to onKeyClick and attaches an
 * empty two-column adapter. onRemoteLoaded fills that adapter with every remote key that
 * isSkippedKey doesn't claim. onKeyClick either sends one fixed key id or swaps the visible view,
 * and onBackPressed reverses any swap away from the main view.
 */
package rsd.ui.activity.kk;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import rsd.kk.entity.Key;
import rsd.kk.entity.RemoteController;
import rsd.ui.R;
import rsd.ui.item.MultiItem;
import rsd.ui.adapter.infrared.common.InfraredKeyItem;
import rsd.ui.adapter.infrared.common.KKCommonDeviceQuickAdapter;

/**
 * Remote panel with three mutually exclusive views (main, learn, setting) and a two-column list of
 * the keys that have no fixed button.
 */
public class StbPanel implements RemotePanel {
    /**
     * Package-private because StbKeyAdapter sends list taps through it. It is set before any
     * listener or adapter is created.
     */
    KKCommonDeviceActivity host;

    /**
     * onKeyClick and onBackPressed show these one at a time; they are null before
     * onDeviceActivityReady.
     */
    private RelativeLayout mainPanel;
    private RelativeLayout learnPanel;
    private RelativeLayout settingPanel;
    private RecyclerView keyList;
    /**
     * onRemoteLoaded uses this unchecked, so onDeviceActivityReady must have run first.
     */
    private KKCommonDeviceQuickAdapter keyAdapter;

    @Override
    public void onDeviceActivityReady(final KKCommonDeviceActivity host) {
        this.host = host;
        // The layout is inflated before the lookups, since findViewById searches the host's
        // current content.
        host.setContentView(R.layout.layout_kk_panel_two);
        // The result type is inferred from the field, so a view that isn't a RelativeLayout under
        // this id throws ClassCastException.
        mainPanel = host.findViewById(R.id.panel_main);
        learnPanel = host.findViewById(R.id.panel_learn);
        settingPanel = host.findViewById(R.id.panel_setting);
        keyList = host.findViewById(R.id.recycler_view);
        // Starts on the main view. Exactly one of the three views is visible at a time.
        mainPanel.setVisibility(View.VISIBLE);
        learnPanel.setVisibility(View.GONE);
        settingPanel.setVisibility(View.GONE);

        // Every id here must exist in this layout, because findViewById's result is used
        // unchecked. Each id also needs a case in onKeyClick.
        int[] clickedArray = new int[]{
                R.id.two_key_power,
                R.id.two_key_mute,
                R.id.two_key_guide,
                R.id.key_ok,
                R.id.key_up,
                R.id.key_down,
                R.id.key_left,
                R.id.key_right,
                R.id.key_menu,
                R.id.two_key_home,
                R.id.main_to_setting,
                R.id.setting_to_learn,
                R.id.key_volume_up,
                R.id.key_volume_down,
                R.id.key_channel_up,
                R.id.key_channel_down,
                R.id.key_num_1,
                R.id.key_num_2,
                R.id.key_num_3,
                R.id.key_num_4,
                R.id.key_num_5,
                R.id.key_num_6,
                R.id.key_num_7,
                R.id.key_num_8,
                R.id.key_num_9,
                R.id.key_back,
                R.id.key_num_0,
                R.id.learn_to_setting,
                R.id.learn_to_main,
                R.id.main_to_learn,
                R.id.setting_to_main,
        };

        for (int id : clickedArray) {
            // Each wired view hands itself to onKeyClick, which is private and reachable only
            // through these listeners.
            host.findViewById(id).setOnClickListener(this::onKeyClick);
        }

        // Starts with no data; onRemoteLoaded fills it.
        keyAdapter = new StbKeyAdapter(this, null);
        keyList.setAdapter(keyAdapter);
        // Two columns, scrolling vertically.
        keyList.setLayoutManager(new GridLayoutManager(host, 2, RecyclerView.VERTICAL, false));
    }

    // Returns to the main panel if another panel is showing.
    @Override
    public boolean onBackPressed() {
        boolean handled = false;
        // The null checks cover a call before onDeviceActivityReady. mainPanel is touched only
        // after another view was found visible.
        if (learnPanel != null && learnPanel.getVisibility() == View.VISIBLE) {
            handled = true;
        } else if (settingPanel != null && settingPanel.getVisibility() == View.VISIBLE) {
            handled = true;
        }
        // This is the same end state as learn_to_main and setting_to_main in onKeyClick.
        if (handled) {
            mainPanel.setVisibility(View.VISIBLE);
            learnPanel.setVisibility(View.GONE);
            settingPanel.setVisibility(View.GONE);
        }
        // True only if a learn or setting view was just closed.
        return handled;
    }

    @Override
    public void onRemoteLoaded(RemoteController mRemoteController, SparseArray<Key> keyArray) {
        // The key array is assigned before the empty check, so the adapter gets it even when the
        // list is cleared.
        keyAdapter.keys = keyArray;
        // A null remote, a null key list or an empty key list all clear the list.
        if (mRemoteController == null ||
                mRemoteController.keys == null || mRemoteController.keys.isEmpty()) {
            keyAdapter.setNewData(null);
            return;
        }

        // The list is rebuilt on every call, and setNewData swaps the adapter's entire data, so
        // nothing from an earlier remote remains.
        List<MultiItem> keyList = new ArrayList<>();

        // Only keys without their own button go into the list.
        for (RemoteController.Key key : mRemoteController.keys) {
            // Example: keys 43, 44 and 500 yield one item, for 500, since 43 and 44 are the
            // channel buttons.
            if (isSkippedKey(key.id))
                continue;
            // List order follows the remote's key order.
            keyList.add(new InfraredKeyItem(key));
        }

        keyAdapter.setNewData(keyList);
    }

    // Keys that have their own button in the layout are left out of the list.
    public boolean isSkippedKey(int key) {
        // This must list exactly the key ids that onKeyClick sends. Compared with
        // ProjectorPanel it adds 43, 44, 106 and 2267, and drops 2807 and 2812. A key missing
        // here shows up twice; an extra one can't be sent.
        switch (key) {
            // Grouped by what onKeyClick sends: 1 power, 56 to 101 digits, 106 menu, 116 home,
            // 2267 guide, 9527 ok, 10195 back, 43 and 44 channel, 45 mute, 46 to 49 arrows, 50 and
            // 51 volume.
            case 1:
            case 56:
            case 61:
            case 66:
            case 71:
            case 76:
            case 81:
            case 86:
            case 91:
            case 96:
            case 101:
            case 106:
            case 116:
            case 2267:
            case 9527:
            case 10195:
            case 43:
            case 44:
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
                return true;
            default:
                break;
        }
        // Every unlisted id stays in the list.
        return false;
    }

    /**
     * This runs only for views wired in onDeviceActivityReady, so host is set by then; the send
     * cases use it unchecked. An id without a case falls to default and does nothing.
     */
    private void onKeyClick(View view) {
        // Two ids each switch to the setting view, two to the learn view and two back to main;
        // every other id sends one fixed key id.
        switch (view.getId()) {
            case R.id.key_back:
                // 10195 is also in isSkippedKey, so Back appears only as the button.
                host.sendKey(10195);
                break;
            case R.id.key_channel_up:
                // The channel buttons send 43 and 44 whether or not the loaded remote has those
                // ids, because the panel doesn't check its keys.
                host.sendKey(43);
                break;
            case R.id.key_channel_down:
                host.sendKey(44);
                break;
            case R.id.key_down:
                host.sendKey(47);
                break;
            case R.id.two_key_home:
                host.sendKey(116);
                break;
            case R.id.two_key_mute:
                host.sendKey(45);
                break;
            case R.id.two_key_power:
                host.sendKey(1);
                break;
            case R.id.two_key_guide:
                // Guide sends 2267, which no other panel here sends.
                host.sendKey(2267);
                break;
            case R.id.key_left:
                host.sendKey(48);
                break;
            case R.id.main_to_setting:
                // Every switch writes all three visibilities, so the prior view never affects the
                // result.
                mainPanel.setVisibility(View.GONE);
                learnPanel.setVisibility(View.GONE);
                settingPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.main_to_learn:
                mainPanel.setVisibility(View.GONE);
                learnPanel.setVisibility(View.VISIBLE);
                settingPanel.setVisibility(View.GONE);
                break;
            case R.id.setting_to_main:
                mainPanel.setVisibility(View.VISIBLE);
                learnPanel.setVisibility(View.GONE);
                settingPanel.setVisibility(View.GONE);
                break;
            case R.id.key_menu:
                // Menu sends 106, the same id TvDeviceUi maps to its menu button.
                host.sendKey(106);
                break;
            case R.id.key_num_0:
                // Digit n sends 56 + 5 × n: key_num_0 gives 56, key_num_7 gives 56 + 35 = 91, and
                // key_num_9 gives 101.
                host.sendKey(56);
                break;
            case R.id.key_num_1:
                host.sendKey(61);
                break;
            case R.id.key_num_2:
                host.sendKey(66);
                break;
            case R.id.key_num_3:
                host.sendKey(71);
                break;
            case R.id.key_num_4:
                host.sendKey(76);
                break;
            case R.id.key_num_5:
                host.sendKey(81);
                break;
            case R.id.key_num_6:
                host.sendKey(86);
                break;
            case R.id.key_num_7:
                host.sendKey(91);
                break;
            case R.id.key_num_8:
                host.sendKey(96);
                break;
            case R.id.key_num_9:
                host.sendKey(101);
                break;
            case R.id.learn_to_setting:
                // This equals main_to_setting. No history is kept, so Back from setting returns to
                // main whatever path led there.
                mainPanel.setVisibility(View.GONE);
                learnPanel.setVisibility(View.GONE);
                settingPanel.setVisibility(View.VISIBLE);
                break;
            case R.id.learn_to_main:
                mainPanel.setVisibility(View.VISIBLE);
                learnPanel.setVisibility(View.GONE);
                settingPanel.setVisibility(View.GONE);
                break;
            case R.id.setting_to_learn:
                mainPanel.setVisibility(View.GONE);
                learnPanel.setVisibility(View.VISIBLE);
                settingPanel.setVisibility(View.GONE);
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
