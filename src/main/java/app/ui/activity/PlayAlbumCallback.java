/*
 * Callback built with the device id of the command. The raw Class and both default toasts go to
 * IFlyHomeCallback, and toasts are shown through the songs list activity.
 */
package app.ui.activity;

import rsd.ui.App;
import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicControlState;

/**
 * Handles the result of a play-control command from the songs list. Unlike PlaySongCallback, it
 * does not check which song is playing.
 */
class PlayAlbumCallback extends IFlyHomeCallback<MusicControlState> {
    final SongsListActivity activity;
    final String deviceId;

    PlayAlbumCallback(final SongsListActivity activity,
                      final Class aClass,
                      final String successShow,
                      final String errorShow,
                      final String deviceId) {
        super(aClass, successShow, errorShow);
        this.activity = activity;
        this.deviceId = deviceId;
    }

    @Override
    public void showDefToast(final String toastMessage) {
        activity.showShortToast(toastMessage);
    }

    @Override
    public void onSuccess(final MusicControlState state) {
        // Every success stores the device state, shows the toast and opens the player.
        App.instance.setMusicState(deviceId, state);
        // The state is stored in the app-wide App.instance before this, so it is already in place
        // when openXiaoFeiPlay runs.
        showDefSuccessToast();
        activity.openXiaoFeiPlay();
    }
}
