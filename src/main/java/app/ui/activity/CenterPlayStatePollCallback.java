package app.ui.activity;

import c.a.l;

import i.E;
import i.b_2;

import java.util.concurrent.TimeUnit;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicControlState;

/**
 * Center screen play-state query callback. Success or failure, it clears requesting and may
 * schedule the next query.
 */
class CenterPlayStatePollCallback extends IFlyHomeCallback<MusicControlState> {
    @Override
    public void showDefToast(String message) {
        activity.showToast(message);
    }
    
    @Override
    public void onSuccess(MusicControlState data) {
        activity.updateMusicState(songId,data);
    }
    
    @Override
    public void onResponse(E<String> ezResponse) {
        super.onResponse(ezResponse);
        activity.requesting = false;
        scheduleCheck();
    }

    @Override
    public void onFailure(b_2<String> call, Throwable t) {
        super.onFailure(call,t);
        activity.requesting = false;
        scheduleCheck();
    }
    
    private void scheduleCheck() {
        // A poll is scheduled only while polling is enabled and currentTab is 0. The pending poll
        // is cancelled first, so at most one timer exists.
        if(activity.pollEnabled){
            if(activity.currentTab == 0){
                activity.cancelPoll();
                activity.pollDisposable = l.a(9,9,TimeUnit.SECONDS)
                        .a(c.a.a.b.b_2.a())
                        .a(1)
                        .a(tick -> {
                            // Both conditions are checked again at tick time, since either may
                            // change during the wait.
                            if(activity.pollEnabled){
                                if(activity.currentTab == 0) {
                                    activity.queryPlayState();
                                }
                            }
                        },t ->{
                        });
            }
        }
    }

    final CenterActivity activity;
    final String songId;
    
    CenterPlayStatePollCallback(CenterActivity activity, Class<MusicControlState> type, String songId) {
        super(type);
        this.activity = activity;
        this.songId = songId;
    }
}
