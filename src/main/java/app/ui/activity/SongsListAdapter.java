/*
 * Links song-list row clicks to SDK calls. Tapping a row plays that song within the activity's
 * album on the selected device; the more button toggles whether the song is liked. Each call gets
 * a callback holding this adapter and the row, and the callback later updates the row and the
 * activity.
 */
package app.ui.activity;

import android.text.TextUtils;

import com.iflytek.home.sdk.IFlyHome;

import java.util.List;

import rsd.ui.App;
import rsd.ui.adapter.songs.SongsQuickAdapter;
import rsd.ui.adapter.songs.SongItem;
import rsd.xiaofei.entity.LikeMusic;
import rsd.xiaofei.entity.MusicControlState;
import rsd.xiaofei.entity.Songs;
import rsd.xiaofei.entity.UnlikeMusic;

class SongsListAdapter extends SongsQuickAdapter {
    final SongsListActivity activity;

    SongsListAdapter(final SongsListActivity activity, final List data) {
        super(data);
        this.activity = activity;
    }

    @Override
    public void onSongClick(final SongItem entity) {
        final String deviceId = App.instance.getSelectedXiaofeiDeviceId();
        // With no selected device the tap is ignored without any message.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }

        // Passing the activity's album id makes the song play within that album rather than on its
        // own.
        IFlyHome.INSTANCE.musicControlPlayGroup(
                deviceId,
                entity.song.id,
                activity.albumId,
                new PlaySongCallback(this, MusicControlState.class, "播放成功", "播放失败", deviceId, entity)
        );
    }

    @Override
    public void onSongMoreClick(final SongItem entity) {
        final Songs.Song song = entity.song;
        // The current liked flag decides which call is made. The unlike call takes an array of
        // ids, here holding one. The flag itself changes only in the callback after the server
        // confirms, so the row keeps its state until then.
        if (song.liked) {
            final String[] ids = new String[]{song.id};
            IFlyHome.INSTANCE.unlikeMusic(ids, song.source_type, new UnlikeSongCallback(this, UnlikeMusic.class, entity));
        } else {
            IFlyHome.INSTANCE.likeMusic(song.id, song.source_type, new LikeSongCallback(this, LikeMusic.class, entity));
        }
    }
}
