/*
 * Loads the list of music sources for MusicCollectActivity and then starts the favorites fetch.
 * The favorites request is issued only after the sources arrive. An error leaves the sources unset
 * and loads nothing. The empty showDefToast suppresses the base class's default toasts.
 */
package app.ui.activity;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicSources;

class MusicSourcesCallback extends IFlyHomeCallback<MusicSources> {

    final MusicCollectActivity activity;

    MusicSourcesCallback(MusicCollectActivity activity, Class cls) {
        super(cls);
        this.activity = activity;
    }

    @Override
    public void showDefToast(String msg) {

    }

    @Override
    public void onSuccess(MusicSources data) {
        // Sources are stored and the view refreshed before loadCollections, so the fetch runs with
        // the newly received sources already in place.
        activity.sources = data;
        activity.updateSources();
        activity.loadCollections();
    }

    @Override
    public void onError(Throwable error) {
        // Errors get only base handling; no retry is made and the favorites list is not requested.
        super.onError(error);
    }

    @Override
    public void onError(String code, String msg) {
        super.onError(code, msg);
    }

}
