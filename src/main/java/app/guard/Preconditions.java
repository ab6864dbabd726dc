package app.guard;

import android.os.Looper;
import android.support.annotation.RestrictTo;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposables;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class Preconditions {
    public static void checkNotNull(Object o, String message) {
        if (o == null) {
            throw new NullPointerException(message);
        }
    }

    public static boolean checkMainThread(Observer<?> observer) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            observer.onSubscribe(Disposables.empty());
            observer.onError(new IllegalStateException("Expected to be called on the main thread but was " + Thread.currentThread().getName()));
            return false;
        } else {
            return true;
        }
    }
}
