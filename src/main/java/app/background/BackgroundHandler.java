package app.background;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

/**
 * Starts the background handler thread once.
 */
public final class BackgroundHandler {
    // Handler on the background thread
    private static Handler workerHandler;
    // Main thread handler
    private static Handler mainHandler;
    // Whether start() has already run
    private static boolean started;

    /**
     * Starts the background thread and creates the handlers, only on the first call.
     */
    static public void start() {
        if (started) {
            return;
        }
        // Set before the thread is created, so any later call returns early.
        started = true;

        // Background priority, so work posted to this thread yields to the UI thread.
        HandlerThread ht = new HandlerThread("bkgdThread", Process.THREAD_PRIORITY_BACKGROUND);
        // Must start before getLooper(), which waits until the thread's looper exists.
        ht.start();

        //Main Threads Handler
        mainHandler = new Handler(Looper.getMainLooper());
        //Handler on the background thread's looper
        workerHandler = new Handler(ht.getLooper());

    }
}
