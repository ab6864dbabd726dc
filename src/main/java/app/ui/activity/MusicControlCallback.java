/*
 * Handles the SDK reply to a "play this favorite" request. It stores the returned playback state
 * for the device. It counts the request as successful only if the song now playing is the one the
 * user tapped. On a match it opens the player screen. Otherwise it shows the failure message even
 * though the request itself returned.
 */
package app.ui.activity;

import android.text.TextUtils;

import rsd.ui.App;
import rsd.ui.adapter.songs.CollectionItem;
import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicControlState;

class MusicControlCallback extends IFlyHomeCallback<MusicControlState> {

    final MusicCollectAdapter adapter;
    final String deviceId;
    final CollectionItem entity;

    MusicControlCallback(MusicCollectAdapter adapter, Class cls, String successShow,
            String errorShow, String deviceId, CollectionItem entity) {
        // successShow and errorShow are the messages later shown by showDefSuccessToast and
        // showDefErrorToast.
        super(cls, successShow, errorShow);
        this.adapter = adapter;
        this.deviceId = deviceId;
        this.entity = entity;
    }

    @Override
    public void showDefToast(String msg) {
        adapter.activity.showShortToast(msg);
    }

    @Override
    public void onSuccess(MusicControlState data) {
        // The state is stored for the device before the id check, so it is recorded even when the
        // result is reported as a failure.
        App.instance.setMusicState(deviceId, data);
        MusicControlState.Music music = data.music;
        // Example: the tapped item has id "a" and the reply's music has id "b", or music is null;
        // either case falls to the error toast and no player opens.
        if (music != null && TextUtils.equals(entity.collection.id, music.id)) {
            showDefSuccessToast();
            adapter.activity.openXiaoFeiPlay();
        } else {
            showDefErrorToast();
        }
    }

}
