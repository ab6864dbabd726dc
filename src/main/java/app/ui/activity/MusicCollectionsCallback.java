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
        activity.showToast(msg);
    }

    @Override
    public void onSuccess(MusicCollections data) {
        // Loading is hidden on success and on both error paths, so the indicator never stays up.
        activity.showLoading(false);
        // The result is always applied as page 1.
        activity.collectAdapter.setPageData(1, data);
    }

    @Override
    public void onError(Throwable error) {
        super.onError(error);
        activity.showLoading(false);
    }

    @Override
    public void onError(String code, String msg) {
        super.onError(code, msg);
        activity.showLoading(false);
    }

}
