package app.ui.activity;

import android.util.Log;

import c.a.b.b_2;
import c.a.e.e_2;
import c.a.l;
import c.a.n;

import java.util.concurrent.TimeUnit;

/**
 * Reports smart-link progress built from progressSubject and a 3-second timer to an optional
 * SmartLinkCallback.
 */
public class SmartLinker {
    private b_2 smartLinkSubscription;
    private b_2 intervalSubscription;
    private b_2 eventSubscription;

    private c.a.j.a_2<Integer> progressSubject;

    public SmartLinkCallback callBack;

    public void setCallBack(SmartLinkCallback callback) {
        this.callBack = callback;
    }

    public static SmartLinker create() {
        return new SmartLinker();
    }

    /**
     * Each subscription is released only if it is set and its b() returns false. The field is then
     * nulled.
     */
    public void cancelSubscriptions() {
        if (smartLinkSubscription != null && !smartLinkSubscription.b()) {
            smartLinkSubscription.c();
            smartLinkSubscription = null;
        }
        if (eventSubscription != null && !eventSubscription.b()) {
            eventSubscription.c();
            eventSubscription = null;
        }
        cancelIntervalSubscription();
    }

    private void cancelIntervalSubscription() {
        if (intervalSubscription != null && !intervalSubscription.b()) {
            intervalSubscription.c();
            intervalSubscription = null;
        }
    }

    public void startSmartLink() {
        // Drops any earlier run so its subscriptions cannot report into this one.
        cancelSubscriptions();

        // Every start creates a new subject, and the emit methods feed whichever subject the
        // latest start made.
        progressSubject = c.a.j.a_2.g();
        l<Long> interval = l.a(3, TimeUnit.SECONDS);

        smartLinkSubscription = l.a(progressSubject, interval, new SmartLinkCombiner(this)).a(c.a.a.b.b_2.a()).a(
                (e_2<Integer>) progress -> {
                    Log.e("startSmartLinker", "progress" + progress);
                    // A value of 100 or more stops the timer before success is reported. Lower
                    // values go out as progress.
                    if (progress >= 100) {
                        cancelIntervalSubscription();
                        // With no callback set, results are only logged.
                        if (callBack == null) return;
                        Log.e("startSmartLinker", "onSuccess");
                        callBack.onSuccess();
                    } else {
                        if (callBack == null) return;
                        callBack.onProgress(progress);
                    }
                },
                (e_2<Throwable>) throwable -> {
                    cancelIntervalSubscription();
                    if (callBack == null) return;
                    Log.e("startSmartLinker", throwable.getMessage());
                    callBack.onError();
                },
                () -> {
                    // Completion also reports onSuccess, in addition to the 100 case above.
                    cancelIntervalSubscription();
                    if (callBack == null) return;
                    Log.e("startSmartLinker", "onSuccess end");
                    callBack.onSuccess();
                });

        intervalSubscription = interval.b(seconds -> Log.e("interval", "interval: l = " + seconds));
        eventSubscription = progressSubject.a(
                s -> Log.e("events", "bus: i = " + s),
                t -> Log.e("events", "bus", t),
                () -> Log.e("events", "bus:onCompleted")
        );

        emitStart();
    }

    public void emitStart() {
        // Does nothing until startSmartLink has created the subject.
        if (progressSubject == null) return;
        l.a((n<Object>) e -> {
            e.a(Integer.valueOf(0));
        }).a(progressSubject);
    }

    public void emitProgressDone() {
        if (progressSubject == null) return;

        l.a((n<Object>) e -> {
            e.a(Integer.valueOf(1));
        }).a(progressSubject);
    }

    public void emitTimeout() {
        if (progressSubject == null) return;
        l.a((n<Object>) e -> {
            e.a(new Exception("Timeout"));
        }).a(progressSubject);
    }

    /**
     * Sends 2 and then ends the source, which no other emitter does.
     */
    public void emitFinish() {
        if (progressSubject == null) return;
        l.a((n<Object>) e -> {
            e.a(Integer.valueOf(2));
            e.a();
        }).a(progressSubject);
    }

    public interface SmartLinkCallback {
        void onProgress(int progress);

        void onError();

        void onSuccess();
    }
}
