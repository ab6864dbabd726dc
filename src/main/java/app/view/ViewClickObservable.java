package app.view;

import android.view.View;

import app.guard.ClickNotification;
import app.guard.Preconditions;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

final class ViewClickObservable extends Observable<Object> {
    private final View view;

    ViewClickObservable(View view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Object> observer) {
        if (Preconditions.checkMainThread(observer)) {
            ViewClickObservable.ClickListener listener = new ViewClickObservable.ClickListener(this.view, observer);
            observer.onSubscribe(listener);
            this.view.setOnClickListener(listener);
        }

    }

    static final class ClickListener extends MainThreadDisposable implements View.OnClickListener {
        private final View view;
        private final Observer<? super Object> observer;

        ClickListener(View view, Observer<? super Object> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onClick(View v) {
            if (!this.isDisposed()) {
                this.observer.onNext(ClickNotification.INSTANCE);
            }

        }

        @Override
        protected void onDispose() {
            this.view.setOnClickListener(null);
        }
    }
}
