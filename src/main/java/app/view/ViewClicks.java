package app.view;

import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.view.View;

import app.guard.Preconditions;

import c.a.l;

public final class ViewClicks {
    @CheckResult
    @NonNull
    public static l<Object> clicks(@NonNull View view) {
        Preconditions.checkNotNull(view, "view == null");
        return new ViewClickObservable(view);
    }
}
