/*
 * Handles the reply to one center-screen play-state query. A parsed state is shown for the device
 * id given to the constructor. Whether the request completes or fails, the loading flag is reset
 * and at most one delayed follow-up query is armed. The follow-up needs the activity to be visible
 * and on tab 0, both when it is armed and when it fires, so leaving the screen or the tab ends the
 * chain.
 */
package app.ui.activity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import retrofit2.Call;
import retrofit2.Response;

import java.util.concurrent.TimeUnit;

import rsd.xiaofei.entity.IFlyHomeCallback;
import rsd.xiaofei.entity.MusicControlState;

/**
 * Center screen play-state query callback. Success or failure, it clears musicStateLoading and may
 * schedule the next query.
 */
class CenterPlayStatePollCallback extends IFlyHomeCallback<MusicControlState> {
    @Override
    public void showDefToast(String message) {
        activity.showShortToast(message);
    }
    
    @Override
    public void onSuccess(MusicControlState data) {
        activity.showMusicState(deviceId,data);
    }
    
    @Override
    public void onResponse(Response<String> response) {
        super.onResponse(response);
        // The flag is cleared here and again in onFailure, so every finished request resets it,
        // whatever its outcome.
        activity.musicStateLoading = false;
        scheduleCheck();
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        super.onFailure(call,t);
        activity.musicStateLoading = false;
        scheduleCheck();
    }
    
    /**
     * Any earlier subscription is cancelled first, so musicStateSubscription holds at most one
     * pending timer. interval(9,9) with take(1) emits a single tick 9 seconds after subscribing,
     * on the main thread, and its errors are ignored.
     */
    private void scheduleCheck() {
        if(activity.visible){
            if(activity.currentTab == 0){
                activity.cancelMusicStateSubscription();
                activity.musicStateSubscription = Observable.interval(9,9,TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .take(1)
                        .subscribe(tick -> {
                            // Both conditions are checked again at fire time because visibility or
                            // the tab may have changed during the 9 second wait.
                            if(activity.visible){
                                if(activity.currentTab == 0) {
                                    activity.refreshMusicState();
                                }
                            }
                        },t ->{
                        });
            }
        }
    }

    final CenterActivity activity;
    final String deviceId;
    
    CenterPlayStatePollCallback(CenterActivity activity, Class<MusicControlState> type, String deviceId) {
        super(type);
        this.activity = activity;
        this.deviceId = deviceId;
    }
}
