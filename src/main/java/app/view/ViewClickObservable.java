package app.view;

import android.view.View;

import app.guard.ClickNotification;
import app.guard.Preconditions;

import c.a.l;
import c.a.p;

final class ViewClickObservable extends l<Object> {
    private final View view;

    ViewClickObservable(View view) {
        this.view = view;
    }

    @Override
    protected void b(p<? super Object> observer) {
        if (Preconditions.checkMainThread(observer)) {
            ViewClickObservable.ClickListener listener = new ViewClickObservable.ClickListener(this.view, observer);
            observer.a(listener);
            this.view.setOnClickListener(listener);
        }

    }

    static final class ClickListener extends c.a.a.b_2 implements View.OnClickListener {
        private final View view;
        private final p<? super Object> observer;

        ClickListener(View view, p<? super Object> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onClick(View v) {
            if (!this.b()) {
                this.observer.a(ClickNotification.INSTANCE);
            }

        }

        @Override
        protected void a() {
            this.view.setOnClickListener(null);
        }
    }
}
