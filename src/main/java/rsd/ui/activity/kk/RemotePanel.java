/*
 * Contract a device activity uses to drive a remote layout: set up its views, receive a loaded
 * remote with its keys, and offer it Back presses.
 */
package rsd.ui.activity.kk;

import android.util.SparseArray;

import rsd.kk.entity.Key;
import rsd.kk.entity.RemoteController;

/**
 * Keys arrive in a SparseArray, so they are looked up by int id.
 */
public interface RemotePanel {
    boolean onBackPressed();
    void onRemoteLoaded(RemoteController controller, SparseArray<Key> keyMap);
    void onDeviceActivityReady(KKCommonDeviceActivity activity);
}
