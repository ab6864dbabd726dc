/*
 * Drives the row swap in the KKDeviceMatchActivity stack. At the start it blocks stepping back and
 * binds the next item into the second-to-last row with that row's children hidden. At the end it
 * removes the last row, adds a fresh row at index 0 and allows stepping back again.
 */
package rsd.ui.activity.kk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.LinearLayout;

class RowSwapAnimListener extends AnimatorListenerAdapter {
    RowSwapAnimListener(KKDeviceMatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        activity.canStepBack = false;

        LinearLayout firstRow = (LinearLayout) activity.stackContainer.getChildAt(activity.itemCount - 2);
        activity.bindItemViews(firstRow);

        int childCount = firstRow.getChildCount();
        for (int i = 0; i < childCount; i++) {
            firstRow.getChildAt(i).setAlpha(0);
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Removing before adding keeps the stack at itemCount rows when onItemPopped runs.
        activity.stackContainer.removeViewAt(activity.itemCount - 1);
        LinearLayout backRow = activity.createStackItem(activity.itemMargin, 0, activity.itemCount);
        activity.stackContainer.addView(backRow, 0);

        activity.canStepBack = true;
        activity.onItemPopped();
    }

    private final KKDeviceMatchActivity activity;
}
