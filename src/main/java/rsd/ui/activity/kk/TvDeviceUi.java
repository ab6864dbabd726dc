/*
 * Builds the TV remote screen from one table mapping view ids to key ids, so wiring, sending and
 * list filtering all read the same data. onDeviceActivityReady fills the table, attaches a
 * listener to each mapped view and installs an empty list adapter. onRemoteLoaded then lists every
 * remote key whose id isn't a value in the table, and a tap sends the key id stored for its view.
 */
package rsd.ui.activity.kk;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import rsd.kk.entity.Key;
import rsd.kk.entity.RemoteController;
import rsd.ui.R;
import rsd.ui.adapter.infrared.common.InfraredKeyItem;
import rsd.ui.adapter.infrared.common.KKCommonDeviceQuickAdapter;
import rsd.ui.item.MultiItem;

/**
 * TV remote panel: fixed buttons for power, volume, channel, navigation and digits, and a
 * two-column list of the remote's other keys. It has a single view, so Back is never consumed.
 */
public class TvDeviceUi implements RemotePanel {
    /**
     * Package-private so TvKeyAdapter can send through it. It is assigned before any listener or
     * adapter is created.
     */
    KKCommonDeviceActivity activity;

    private KKCommonDeviceQuickAdapter keyAdapter;

    /**
     * View id to the key id its button sends. The key list leaves these keys out.
     */
    private final SparseIntArray buttonKeys = new SparseIntArray();

    @Override
    public void onDeviceActivityReady(final KKCommonDeviceActivity activity) {
        this.activity = activity;
        activity.setContentView(R.layout.tv_device_ui);

        // put replaces an existing entry, so a second setup call rewrites the same 25 entries
        // instead of duplicating them.
        buttonKeys.put(R.id.tv_ui_power, 1);
        buttonKeys.put(R.id.tv_ui_mute, 45);
        // Source sends 136. Neither ProjectorPanel nor StbPanel skips 136, so only this panel
        // keeps it out of the list.
        buttonKeys.put(R.id.tv_ui_source, 136);
        buttonKeys.put(R.id.tv_ui_home, 116);
        buttonKeys.put(R.id.tv_ui_menu, 106);
        buttonKeys.put(R.id.tv_ui_back, 10195);
        buttonKeys.put(R.id.tv_ui_volume_up, 50);
        buttonKeys.put(R.id.tv_ui_volume_down, 51);
        buttonKeys.put(R.id.tv_ui_channel_up, 43);
        buttonKeys.put(R.id.tv_ui_channel_down, 44);
        buttonKeys.put(R.id.tv_ui_up, 46);
        buttonKeys.put(R.id.tv_ui_down, 47);
        buttonKeys.put(R.id.tv_ui_left, 48);
        buttonKeys.put(R.id.tv_ui_right, 49);
        buttonKeys.put(R.id.tv_ui_ok, 9527);
        buttonKeys.put(R.id.tv_ui_num_0, 56);
        buttonKeys.put(R.id.tv_ui_num_1, 61);
        buttonKeys.put(R.id.tv_ui_num_2, 66);
        buttonKeys.put(R.id.tv_ui_num_3, 71);
        buttonKeys.put(R.id.tv_ui_num_4, 76);
        buttonKeys.put(R.id.tv_ui_num_5, 81);
        buttonKeys.put(R.id.tv_ui_num_6, 86);
        buttonKeys.put(R.id.tv_ui_num_7, 91);
        buttonKeys.put(R.id.tv_ui_num_8, 96);
        buttonKeys.put(R.id.tv_ui_num_9, 101);

        for (int i = 0; i < buttonKeys.size(); i++) {
            // keyAt(i) is the view id. Every mapped id must exist in this layout, since
            // findViewById's result is used unchecked.
            activity.findViewById(buttonKeys.keyAt(i)).setOnClickListener(this::onKeyClick);
        }

        // This is a local variable because no other method needs the RecyclerView after the
        // adapter is set.
        RecyclerView keyList = activity.findViewById(R.id.tv_ui_key_list);
        // Starts with no data; onRemoteLoaded fills it.
        keyAdapter = new TvKeyAdapter(this, null);
        keyList.setAdapter(keyAdapter);
        keyList.setLayoutManager(new GridLayoutManager(activity, 2, RecyclerView.VERTICAL, false));
    }

    @Override
    public boolean onBackPressed() {
        // Always false: there is no other view to go back from.
        return false;
    }

    @Override
    public void onRemoteLoaded(RemoteController mRemoteController, SparseArray<Key> keyArray) {
        // The key array is assigned before the empty check, so even a cleared list gets the new
        // array.
        keyAdapter.keys = keyArray;
        // A null remote or one without keys clears the list.
        if (mRemoteController == null ||
                mRemoteController.keys == null || mRemoteController.keys.isEmpty()) {
            keyAdapter.setNewData(null);
            return;
        }

        List<MultiItem> keyList = new ArrayList<>();
        // Example: keys 136 and 300 give one item, for 300, since 136 is the source button.
        for (RemoteController.Key key : mRemoteController.keys) {
            if (isSkippedKey(key.id))
                continue;
            keyList.add(new InfraredKeyItem(key));
        }
        keyAdapter.setNewData(keyList);
    }

    // Keys that have their own button are left out of the list.
    public boolean isSkippedKey(int key) {
        // indexOfValue scans the values one by one, so each call costs up to 25 comparisons; a key
        // id mapped from any button counts.
        return buttonKeys.indexOfValue(key) >= 0;
    }

    public void onKeyClick(View view) {
        // -1 is the fallback for an unmapped view id. No mapped key is -1, so the check never
        // drops a real key.
        int key = buttonKeys.get(view.getId(), -1);
        if (key != -1) {
            activity.sendKey(key);
        }
    }
}
