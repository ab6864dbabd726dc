/*
 * Handles each play-state query on the play screen and keeps polling going. The parsed state is
 * applied under the constructor's device id. Every completed or failed request clears
 * activity.requesting, and while pollEnabled is set it arms one more query 9 seconds later. The
 * chain stops once pollEnabled is false at the moment the timer fires.
 */
package app.ui.activity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import retrofit2.Call;
import retrofit2.Response;

import java.util.concurrent.TimeUnit;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicControlState;

class PlayStatePollCallback extends IFlyHomeCallback<MusicControlState> {
    @Override
    public void showDefToast(String message) {
        activity.showShortToast(message);
    }
    
    @Override
    public void onSuccess(MusicControlState data) {
        activity.updateMusicState(deviceId,data);
    }
    
    @Override
    public void onResponse(Response<String> response) {
        super.onResponse(response);
        activity.requesting = false;
        schedulePoll();
    }
    
    @Override
    public void onFailure(Call<String> call, Throwable t) {
        super.onFailure(call,t);
        activity.requesting = false;
        schedulePoll();
    }
    
    /**
     * cancelPoll runs first, so pollDisposable holds at most one pending timer. take(1) makes the
     * interval fire once, on the main thread, and its errors are ignored.
     */
    private void schedulePoll(){
        // schedule next check
        if(activity.pollEnabled){
            activity.cancelPoll();
            activity.pollDisposable = Observable.interval(9,9,TimeUnit.SECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .take(1)
                    .subscribe(tick -> {
                        // pollEnabled is checked again here because it may have been switched off
                        // during the wait.
                        if(activity.pollEnabled){
                            activity.queryPlayState();
                        }
                    },t ->{
                    });
        }
    }
    
    final XiaoFeiPlayActivity activity;
    final String deviceId;
    
    PlayStatePollCallback(XiaoFeiPlayActivity activity, Class<MusicControlState> type, String deviceId) {
        super(type);
        this.activity = activity;
        this.deviceId = deviceId;
    }
}
