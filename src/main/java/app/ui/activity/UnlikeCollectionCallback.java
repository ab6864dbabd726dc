/*
 * Handles the reply to an unlike request sent from the collection list. A reply with success true
 * removes the collection held in collectionId from the activity's songsAdapter, and all toasts go
 * through the adapter's activity.
 */
package app.ui.activity;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.UnlikeMusic;

class UnlikeCollectionCallback extends IFlyHomeCallback<UnlikeMusic> {

    final MusicCollectAdapter adapter;
    final String collectionId;

    UnlikeCollectionCallback(MusicCollectAdapter adapter, Class cls, String collectionId) {
        super(cls);
        this.adapter = adapter;
        this.collectionId = collectionId;

    }

    @Override
    public void showDefToast(String msg) {
        // The default message appears as a short toast on the adapter's activity.
        adapter.activity.showShortToast(msg);
    }

    @Override
    public void onSuccess(UnlikeMusic data) {
        // The reply can arrive with success false. In that case only the error toast is shown and
        // the list stays unchanged.
        if (data.isSuccess()) {
            adapter.activity.songsAdapter.removeCollection(collectionId);
        } else {
            showDefErrorToast();
        }
    }

}
