/*
 * Receives one page of songs for SongsListActivity. It stops the refresh indicator, clears the
 * activity's songsCallback, appends the page at the current pageIndex and then tells the adapter
 * whether more pages may follow. Errors reset the same activity state and report a failed
 * load-more.
 */
package app.ui.activity;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.Songs;

class SongsLoadCallback extends IFlyHomeCallback<Songs> {
    final SongsListActivity activity;

    SongsLoadCallback(final SongsListActivity activity, final Class aClass) {
        super(aClass);
        this.activity = activity;
    }

    @Override
    public void showDefToast(final String toastMessage) {
        activity.showShortToast(toastMessage);
    }

    @Override
    public void onSuccess(final Songs songs) {
        activity.setRefreshing(false);
        // Clearing songsCallback records in the activity that no page request is in flight any
        // more.
        activity.songsCallback = null;

        activity.songsAdapter.appendSongs(activity.pageIndex, songs);
        // Ten is used as the page-size threshold. For example, 7 items or a null list end loading,
        // while 10 items allow another page. If the last page holds exactly 10, the next request
        // brings fewer and ends it then.
        if (songs.items == null || songs.items.size() < 10) {
            activity.songsAdapter.loadMoreEnd();
        } else {
            activity.songsAdapter.loadMoreComplete();
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);

        activity.setRefreshing(false);
        activity.songsCallback = null;
        // Both error overloads reset the same state, step pageIndex back to the page that failed
        // and mark the load as failed so it can be retried.
        activity.pageIndex--;
        activity.songsAdapter.loadMoreFail();
    }

    @Override
    public void onError(String code, String msg) {
        super.onError(code, msg);

        activity.setRefreshing(false);
        activity.songsCallback = null;
        activity.pageIndex--;
        activity.songsAdapter.loadMoreFail();
    }
}
