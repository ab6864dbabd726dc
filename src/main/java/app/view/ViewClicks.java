package app.view;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.view.View;

import app.guard.Preconditions;

import io.reactivex.Observable;

public final class ViewClicks {
    @CheckResult
    @NonNull
    public static Observable<Object> clicks(@NonNull View view) {
        Preconditions.checkNotNull(view, "view == null");
        return new ViewClickObservable(view);
    }
}
