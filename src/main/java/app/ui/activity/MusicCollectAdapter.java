/*
 * Plays or un-favorites entries in the favorites song list on behalf of MusicCollectActivity. A
 * tap on an item asks the IFlyHome SDK to play that favorite on the selected device, and the
 * result goes to MusicControlCallback. The "more" action asks the SDK to un-like the item, and the
 * result goes to UnlikeCollectionCallback. Both actions read the activity's selected source type
 * at click time.
 */
package app.ui.activity;

import android.text.TextUtils;

import com.iflytek.home.sdk.IFlyHome;

import java.util.List;

import rsd.ui.App;
import rsd.ui.adapter.songs.SongsQuickAdapter;
import rsd.ui.adapter.songs.CollectionItem;
import rsd.xiaofei.entity.MusicControlState;
import rsd.xiaofei.entity.UnlikeMusic;

class MusicCollectAdapter extends SongsQuickAdapter {

    /**
     * Owning screen; the callbacks reach it through this field to show toasts and open the player.
     */
    final MusicCollectActivity activity;

    MusicCollectAdapter(MusicCollectActivity activity, List data) {
        super(data);
        this.activity = activity;
    }

    /**
     * 播放音乐
     *
     * @param entity 音乐实体
     */
    @Override
    public void onCollectionClick(CollectionItem entity) {
        // With no selected device there is nothing to play on, so the click is silently ignored.
        String deviceId = App.instance.getSelectedXiaofeiDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        // A source type is required by the SDK call; an empty one also aborts without feedback.
        String source = activity.getSelectedSourceType();
        if (TextUtils.isEmpty(source)) {
            return;
        }
        // The device id and clicked item go into the callback so the reply can be matched against
        // what was requested.
        IFlyHome.INSTANCE.musicControlPlayCollections(deviceId, entity.collection.id, source,
                new MusicControlCallback(this, MusicControlState.class,
                        "播放成功", "播放失败", deviceId, entity));
    }

    /**
     * 取消收藏
     *
     * @param entity 音乐实体
     */
    @Override
    public void onCollectionMoreClick(CollectionItem entity) {
        // Unlike playback, un-favoriting needs no device id; only the source type gates the
        // request.
        String source = activity.getSelectedSourceType();
        if (TextUtils.isEmpty(source)) {
            return;
        }
        String collectionId = entity.collection.id;
        // The SDK takes an array, here holding a single id; collectionId is kept so the callback
        // knows which entry to act on.
        IFlyHome.INSTANCE.unlikeMusic(new String[]{entity.collection.id}, source,
                new UnlikeCollectionCallback(this, UnlikeMusic.class, collectionId));
    }

}
