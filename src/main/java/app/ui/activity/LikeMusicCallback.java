/*
 * Handles the reply to a like request for one music id. Toasts and the liked flag and icon are
 * updated only while that id is still the current music in the play state. A late reply for a
 * different track therefore changes nothing on screen.
 */
package app.ui.activity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import rsd.ui.R;
import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.LikeMusic;

class LikeMusicCallback extends IFlyHomeCallback<LikeMusic> {
    @Override
    public void showDefToast(String message) {
        if(isCurrentMusic()){
            activity.showShortToast(message);
        }
    }
    
    private boolean isCurrentMusic() {
        // Each step of the chain is null-checked, so a missing play state or a missing music entry
        // counts as not current.
        return activity.playState != null
                && activity.playState.music != null 
                && TextUtils.equals(activity.playState.music.id,musicId);
    }
    
    @Override
    public void onSuccess(@NonNull LikeMusic data) {
        // If a parsed reply reports failure, the default error toast is shown instead, and the
        // liked flag is left as it was.
        if(data.isSuccess()){
            if(isCurrentMusic()){
                activity.playState.music.liked = true;
                activity.likeView.setImageResource(R.drawable.ic_collecetd);
            }
        }else{
            showDefErrorToast();
        }
    }

    final XiaoFeiPlayActivity activity;
    final String musicId;

    LikeMusicCallback(XiaoFeiPlayActivity activity, Class<LikeMusic> type,String musicId) {
        super(type);
        this.activity = activity;
        this.musicId = musicId;
    }
}
