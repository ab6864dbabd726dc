/*
 * Tracks a smart link run as a stream of progress codes. emitStart, emitProgressDone, emitFinish
 * and emitTimeout push these codes into a PublishSubject. startSmartLink must run first: it
 * cancels any earlier run, creates the subject and combines it with a 3 second timer through
 * SmartLinkCombiner. It then reports progress, success or an error to the callback on the main
 * thread. The emit methods do nothing until the subject exists.
 */
package app.ui.activity;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

public class SmartLinker {
    private Disposable smartLinkSubscription;
    private Disposable intervalSubscription;
    private Disposable eventSubscription;

    /**
     * A new subject is created by each startSmartLink call. It stays null until the first call,
     * and the emit methods test for that.
     */
    private PublishSubject<Integer> progressSubject;

    /**
     * May be null. Every reporting path checks it before calling it.
     */
    public SmartLinkCallback callBack;

    public void setCallBack(SmartLinkCallback callback) {
        this.callBack = callback;
    }

    public static SmartLinker create() {
        return new SmartLinker();
    }

    /**
     * Each subscription is released only if it is set and its isDisposed() returns false. The field is then
     * nulled.
     */
    public void cancelSubscriptions() {
        if (smartLinkSubscription != null && !smartLinkSubscription.isDisposed()) {
            smartLinkSubscription.dispose();
            smartLinkSubscription = null;
        }
        if (eventSubscription != null && !eventSubscription.isDisposed()) {
            eventSubscription.dispose();
            eventSubscription = null;
        }
        cancelIntervalSubscription();
    }

    private void cancelIntervalSubscription() {
        if (intervalSubscription != null && !intervalSubscription.isDisposed()) {
            intervalSubscription.dispose();
            intervalSubscription = null;
        }
    }

    public void startSmartLink() {
        // Clears the previous run first, so that run's timers and handlers cannot report into this
        // one.
        cancelSubscriptions();

        progressSubject = PublishSubject.create();
        // The timer is cold, so combineLatest and the logging subscription below each get their
        // own timer, ticking every 3 seconds from the moment each subscribes.
        Observable<Long> interval = Observable.interval(3, TimeUnit.SECONDS);

        // combineLatest emits only after both the subject and the timer have produced a value, and
        // then again whenever either one does. Each time it passes the latest pair to
        // SmartLinkCombiner, which yields the integer handled below.
        smartLinkSubscription = Observable.combineLatest(progressSubject, interval, new SmartLinkCombiner(this)).observeOn(AndroidSchedulers.mainThread()).subscribe(
                (Consumer<Integer>) progress -> {
                    Log.e("startSmartLinker", "progress" + progress);
                    // A value of 100 or more ends the run (this subscription and the timer) before
                    // success is reported once. Lower values go out as progress.
                    if (progress >= 100) {
                        cancelSubscriptions();
                        if (callBack == null) return;
                        Log.e("startSmartLinker", "onSuccess");
                        callBack.onSuccess();
                    } else {
                        if (callBack == null) return;
                        callBack.onProgress(progress);
                    }
                },
                (Consumer<Throwable>) throwable -> {
                    // An error, such as the one emitTimeout pushes, ends the combined stream. Only
                    // the logging timer is left to cancel, and then the callback receives onError.
                    cancelIntervalSubscription();
                    if (callBack == null) return;
                    Log.e("startSmartLinker", throwable.getMessage());
                    callBack.onError();
                },
                () -> {
                    cancelIntervalSubscription();
                    if (callBack == null) return;
                    Log.e("startSmartLinker", "onSuccess end");
                    callBack.onSuccess();
                });

        // This subscription only logs each tick. It is kept so that cancelSubscriptions can stop
        // it.
        intervalSubscription = interval.subscribe(seconds -> Log.e("interval", "interval: l = " + seconds));
        // Logs every value, error and completion of the subject on a subscription of its own.
        eventSubscription = progressSubject.subscribe(
                s -> Log.e("events", "bus: i = " + s),
                t -> Log.e("events", "bus", t),
                () -> Log.e("events", "bus:onCompleted")
        );

        // Pushes code 0, so the combined stream has its first subject value and can start emitting
        // on the first timer tick.
        emitStart();
    }

    public void emitStart() {
        if (progressSubject == null) return;
        // The created source calls onNext on the subject without completing it, so the subject
        // stays open for later codes.
        Observable.create((ObservableOnSubscribe<Integer>) e -> {
            e.onNext(Integer.valueOf(0));
        }).subscribe(progressSubject);
    }

    public void emitProgressDone() {
        if (progressSubject == null) return;

        Observable.create((ObservableOnSubscribe<Integer>) e -> {
            // Code 1 replaces the latest subject value, and SmartLinkCombiner pairs it with later
            // ticks.
            e.onNext(Integer.valueOf(1));
        }).subscribe(progressSubject);
    }

    public void emitTimeout() {
        if (progressSubject == null) return;
        Observable.create((ObservableOnSubscribe<Integer>) e -> {
            // The error terminates the subject, so later emit calls have no effect until
            // startSmartLink creates a new subject.
            e.onError(new Exception("Timeout"));
        }).subscribe(progressSubject);
    }

    public void emitFinish() {
        if (progressSubject == null) return;
        Observable.create((ObservableOnSubscribe<Integer>) e -> {
            // Emits code 2 and then completes the subject. The combined stream keeps that last
            // value and goes on emitting with later timer ticks.
            e.onNext(Integer.valueOf(2));
            e.onComplete();
        }).subscribe(progressSubject);
    }

    /**
     * onProgress receives combined values below 100. onSuccess is called for a value of 100 or
     * more, or when the combined stream completes. onError is called when the stream fails. All
     * three are delivered on the main thread.
     */
    public interface SmartLinkCallback {
        void onProgress(int progress);

        void onError();

        void onSuccess();
    }
}
