package app.guard;

import android.support.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public enum ClickNotification {
    INSTANCE
}
