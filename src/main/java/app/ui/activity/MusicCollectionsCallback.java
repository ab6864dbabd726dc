/*
 * Receives the favorites list fetched for MusicCollectActivity and hands it to the activity's song
 * adapter. Success and both error paths clear the pull-to-refresh spinner, so the indicator stops
 * however the request ends.
 */
package app.ui.activity;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicCollections;

class MusicCollectionsCallback extends IFlyHomeCallback<MusicCollections> {

    final MusicCollectActivity activity;

    MusicCollectionsCallback(MusicCollectActivity activity, Class cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    public void showDefToast(String msg) {
        // Default success and error messages from the base callback appear as short toasts on the
        // activity.
        activity.showShortToast(msg);
    }

    @Override
    public void onSuccess(MusicCollections data) {
        activity.setRefreshing(false);
        // The fetched collections go into the adapter with a fixed first argument of 1.
        activity.songsAdapter.appendCollections(1, data);
    }

    @Override
    public void onError(Throwable error) {
        // The base handler runs first so its default error handling still happens before the
        // spinner is cleared.
        super.onError(error);
        activity.setRefreshing(false);
    }

    @Override
    public void onError(String code, String msg) {
        super.onError(code, msg);
        activity.setRefreshing(false);
    }

}
