/*
 * Implements the application's activity lifecycle callbacks and edits App's activityStack
 * directly. Android calls these callbacks on the main thread, so the stack changes there.
 * Activities are tracked from creation to destruction, not by whether they are visible or in the
 * foreground.
 */
package rsd.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps App.activityStack: an activity joins it when created and leaves it when destroyed.
 */
class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * The App whose activityStack this tracker updates.
     */
    final App app;

    LifecycleTracker(App app) {
        this.app = app;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        app.activityStack.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A configuration change destroys and recreates an activity, so the old instance leaves
        // here and the new one is added in onActivityCreated.
        app.activityStack.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only creation and destruction change the stack.
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Only creation and destruction change the stack.
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only creation and destruction change the stack.
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only creation and destruction change the stack.
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // Only creation and destruction change the stack.
    }
}
