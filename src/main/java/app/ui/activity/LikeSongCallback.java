/*
 * Handles the SDK result of liking one song row. On a successful response it marks the song liked
 * and redraws the list; otherwise it shows the default error toast. Toasts go through the
 * adapter's activity.
 */
package app.ui.activity;

import android.support.annotation.NonNull;

import rsd.ui.adapter.songs.SongItem;
import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.LikeMusic;

class LikeSongCallback extends IFlyHomeCallback<LikeMusic> {
    final SongsListAdapter adapter;
    final SongItem item;

    LikeSongCallback(final SongsListAdapter adapter,
                     final Class aClass,
                     final SongItem item) {
        super(aClass);
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void showDefToast(final String toastMessage) {
        adapter.activity.showShortToast(toastMessage);
    }

    @Override
    public void onSuccess(@NonNull final LikeMusic data) {
        // A call can complete yet report failure in its body. In that case the liked flag stays
        // unchanged and only the error toast appears.
        if (data.isSuccess()) {
            item.song.liked = true;
            adapter.activity.songsAdapter.notifyDataSetChanged();
        } else {
            showDefErrorToast();
        }
    }
}
