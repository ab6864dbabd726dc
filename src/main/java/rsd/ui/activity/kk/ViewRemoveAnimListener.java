/*
 * Removes the first child of the KKDeviceMatchActivity stack with an animation and blocks forward
 * steps while it runs. The child is hidden at the start and removed at the end, and then the row
 * at itemCount - 2 has all of its views cleared.
 */
package rsd.ui.activity.kk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

class ViewRemoveAnimListener extends AnimatorListenerAdapter {
    ViewRemoveAnimListener(KKDeviceMatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.canStepForward = false;
        activity.stackContainer.getChildAt(0).setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        activity.stackContainer.removeViewAt(0);
        View view = activity.stackContainer.getChildAt(activity.itemCount - 2);
        ((ViewGroup) view).removeAllViews();

        activity.canStepForward = true;
    }

    final KKDeviceMatchActivity activity;
}
