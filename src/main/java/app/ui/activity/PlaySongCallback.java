/*
 * Handles the result of a play request for one song on one device. The returned state is stored in
 * App under that device id, whatever song it reports. Success counts only when the state's current
 * music has the same id as the tapped song; only then does a toast appear and the play screen
 * open. The success and error texts are passed to the base class through the constructor.
 */
package app.ui.activity;

import android.text.TextUtils;

import rsd.ui.App;
import rsd.ui.adapter.songs.SongItem;
import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicControlState;

class PlaySongCallback extends IFlyHomeCallback<MusicControlState> {
    final SongsListAdapter adapter;
    final String deviceId;
    final SongItem item;

    PlaySongCallback(final SongsListAdapter adapter,
                     final Class aClass,
                     final String successShow,
                     final String errorShow,
                     final String deviceId,
                     final SongItem item) {
        super(aClass, successShow, errorShow);
        this.adapter = adapter;
        this.deviceId = deviceId;
        this.item = item;
    }

    @Override
    public void showDefToast(final String toastMessage) {
        adapter.activity.showShortToast(toastMessage);
    }

    @Override
    public void onSuccess(final MusicControlState state) {
        App.instance.setMusicState(deviceId, state);

        final MusicControlState.Music music = state.music;
        // Example: for a tapped song with id "a1", a state whose music id is "a1" opens the play
        // screen. A state with music id "b2", or with no music, shows the error toast even though
        // that state was saved.
        if (music != null && TextUtils.equals(item.song.id, music.id)) {
            showDefSuccessToast();
            adapter.activity.openXiaoFeiPlay();
        } else {
            showDefErrorToast();
        }
    }
}
