package app.guard;

import android.os.Looper;
import android.support.annotation.RestrictTo;

import c.a.b.c_2;
import c.a.p;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class Preconditions {
    public static void checkNotNull(Object o, String message) {
        if (o == null) {
            throw new NullPointerException(message);
        }
    }

    public static boolean checkMainThread(p<?> observer) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.a(c_2.b());
            observer.a(new IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().getName()));
            return false;
        } else {
            return true;
        }
    }
}
