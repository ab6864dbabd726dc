package app.ui.activity;

import c.a.l;

import i.E;
import i.b_2;

import java.util.concurrent.TimeUnit;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicControlState;

/**
 * Play-state query callback. Success or failure, it clears requesting and schedules the next
 * query.
 */
class PlayStatePollCallback extends IFlyHomeCallback<MusicControlState> {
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
        schedulePoll();
    }
    
    @Override
    public void onFailure(b_2<String> call, Throwable t) {
        super.onFailure(call,t);
        activity.requesting = false;
        schedulePoll();
    }
    
    /**
     * The pending poll is cancelled first, so the activity never holds more than one poll timer.
     */
    private void schedulePoll(){
        // schedule next check
        if(activity.pollEnabled){
            activity.cancelPoll();
            activity.pollDisposable = l.a(9,9,TimeUnit.SECONDS)
                    .a(c.a.a.b.b_2.a())
                    .a(1)
                    .a(tick -> {
                        // pollEnabled is checked again at tick time because polling may have been
                        // turned off during the wait.
                        if(activity.pollEnabled){
                            activity.queryPlayState();
                        }
                    },t ->{
                    });
        }
    }
    
    final XiaoFeiPlayActivity activity;
    final String songId;
    
    PlayStatePollCallback(XiaoFeiPlayActivity activity, Class<MusicControlState> type, String songId) {
        super(type);
        this.activity = activity;
        this.songId = songId;
    }
}
