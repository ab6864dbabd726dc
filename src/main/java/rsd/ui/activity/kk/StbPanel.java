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
import rsd.ui.item.MultiItem;
import rsd.ui.adapter.infrared.common.InfraredKeyItem;
import rsd.ui.adapter.infrared.common.KKCommonDeviceQuickAdapter;

/**
 * Remote panel with three mutually exclusive views (main, learn, setting) and a two-column list of
 * the keys that have no fixed button.
 */
public class StbPanel implements RemotePanel {
    KKCommonDeviceActivity host;

    private RelativeLayout mainPanel;
    private RelativeLayout learnPanel;
    private RelativeLayout settingPanel;
    private RecyclerView keyList;
    private KKCommonDeviceQuickAdapter keyAdapter;

    @Override
    public void onDeviceActivityReady(final KKCommonDeviceActivity host) {
        this.host = host;
        host.setContentView(2131427388);
        mainPanel = host.findViewById(2131231060);
        learnPanel = host.findViewById(2131231151);
        settingPanel = host.findViewById(2131231083);
        keyList = host.findViewById(2131231202);
        // Starts on the main view. Exactly one of the three views is visible at a time.
        mainPanel.setVisibility(View.VISIBLE);
        learnPanel.setVisibility(View.GONE);
        settingPanel.setVisibility(View.GONE);

        // Every id here must exist in this layout, because findViewById's result is used
        // unchecked. Each id also needs a case in onKeyClick.
        int[] clickedArray = new int[]{
                2131231030,
                2131231028,
                2131231032,
                2131231156,
                2131231355,
                2131230872,
                2131231039,
                2131231212,
                2131231090,
                2131231026,
                2131231082,
                2131231154,
                2131231369,
                2131231372,
                2131230801,
                2131230804,
                2131231125,
                2131231128,
                2131231131,
                2131231134,
                2131231137,
                2131231140,
                2131231143,
                2131231146,
                2131231149,
                2131230798,
                2131231123,
                2131231152,
                2131231153,
                2131231084,
                2131231085,
        };

        for (int id : clickedArray) {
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
        if (handled) {
            mainPanel.setVisibility(View.VISIBLE);
            learnPanel.setVisibility(View.GONE);
            settingPanel.setVisibility(View.GONE);
        }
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

        List<MultiItem> keyList = new ArrayList<>();

        // Only keys without their own button go into the list.
        for (RemoteController.Key key : mRemoteController.keys) {
            if (isSkippedKey(key.id))
                continue;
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
        return false;
    }

    private void onKeyClick(View view) {
        // Two ids each switch to the setting view, two to the learn view and two back to main;
        // every other id sends one fixed key id.
        switch (view.getId()) {
            case 2131230798:
                host.sendKey(10195);
                break;
            case 2131230801:
                host.sendKey(43);
                break;
            case 2131230804:
                host.sendKey(44);
                break;
            case 2131230872:
                host.sendKey(47);
                break;
            case 2131231026:
                host.sendKey(116);
                break;
            case 2131231028:
                host.sendKey(45);
                break;
            case 2131231030:
                host.sendKey(1);
                break;
            case 2131231032:
                host.sendKey(2267);
                break;
            case 2131231039:
                host.sendKey(48);
                break;
            case 2131231082:
                mainPanel.setVisibility(View.GONE);
                learnPanel.setVisibility(View.GONE);
                settingPanel.setVisibility(View.VISIBLE);
                break;
            case 2131231084:
                mainPanel.setVisibility(View.GONE);
                learnPanel.setVisibility(View.VISIBLE);
                settingPanel.setVisibility(View.GONE);
                break;
            case 2131231085:
                mainPanel.setVisibility(View.VISIBLE);
                learnPanel.setVisibility(View.GONE);
                settingPanel.setVisibility(View.GONE);
                break;
            case 2131231090:
                host.sendKey(106);
                break;
            case 2131231123:
                host.sendKey(56);
                break;
            case 2131231125:
                host.sendKey(61);
                break;
            case 2131231128:
                host.sendKey(66);
                break;
            case 2131231131:
                host.sendKey(71);
                break;
            case 2131231134:
                host.sendKey(76);
                break;
            case 2131231137:
                host.sendKey(81);
                break;
            case 2131231140:
                host.sendKey(86);
                break;
            case 2131231143:
                host.sendKey(91);
                break;
            case 2131231146:
                host.sendKey(96);
                break;
            case 2131231149:
                host.sendKey(101);
                break;
            case 2131231152:
                mainPanel.setVisibility(View.GONE);
                learnPanel.setVisibility(View.GONE);
                settingPanel.setVisibility(View.VISIBLE);
                break;
            case 2131231153:
                mainPanel.setVisibility(View.VISIBLE);
                learnPanel.setVisibility(View.GONE);
                settingPanel.setVisibility(View.GONE);
                break;
            case 2131231154:
                mainPanel.setVisibility(View.GONE);
                learnPanel.setVisibility(View.VISIBLE);
                settingPanel.setVisibility(View.GONE);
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
