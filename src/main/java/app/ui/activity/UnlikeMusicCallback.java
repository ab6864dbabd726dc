/*
 * Handles the reply to an unlike request for one music id. It shows toasts, sets liked to false
 * and switches the icon back to the uncollected drawable only while that id is still the current
 * music in activity.playState. A reply for any other track leaves the screen unchanged.
 */
package app.ui.activity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import rsd.ui.R;
import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.UnlikeMusic;

class UnlikeMusicCallback extends IFlyHomeCallback<UnlikeMusic> {
    @Override
    public void showDefToast(String message) {
        if(isCurrentMusic()){
            activity.showShortToast(message);
        }
    }

    /**
     * If the play state or its music is null, the music does not count as current, so nothing is
     * shown or changed.
     */
    private boolean isCurrentMusic() {
        return activity.playState != null
                && activity.playState.music != null 
                && TextUtils.equals(activity.playState.music.id,musicId);
    }
    
    @Override
    public void onSuccess(@NonNull UnlikeMusic data) {
        // A reply that reports failure shows the base class's default error toast, and the liked
        // flag and icon are left untouched.
        if(data.isSuccess()){
            if(isCurrentMusic()){
                activity.playState.music.liked = false;
                activity.likeView.setImageResource(R.drawable.ic_collect);
            }
        }else{
            showDefErrorToast();
        }
    }

    final XiaoFeiPlayActivity activity;
    final String musicId;

    UnlikeMusicCallback(XiaoFeiPlayActivity activity,Class<UnlikeMusic> type,String musicId) {
        super(type);
        this.activity = activity;
        this.musicId = musicId;
    }
}
