/*
 * Base for dialog fragments that build their content from a layout and size their own window.
 * Subclasses give the layout id, bind views in initViews once per inflation, fill them in
 * onViewReady after each view creation, and may adjust window parameters in configureWindow.
 * onCreate turns a 10dp side inset into pixels, and onCreateView inflates and caches the content
 * view. onStart then makes the window full width and content high, with the stored gravity and a
 * transparent inset background.
 */
package rsd.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * -1 means no gravity was set, and onStart then centres the window.
     */
    private int gravity = -1;
    private boolean cancelOnTouchOutside = true;
    private boolean applyWindowParams = true;
    private int insetLeft;
    private int insetRight;

    public BaseDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getActivity();
        insetLeft = dpToPx(context, 10);
        insetRight = dpToPx(context, 10);
    }


    public static int dpToPx(Context context, final float dpVal) {
        // Adds 0.5 before truncating to round to the nearest pixel: 10dp at density 2.625 is
        // 26.25, plus 0.5 gives 26.75, cast to 26.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    private View contentView;

    @Nullable
    @Override
    final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int lid = getLayoutId();
        if (lid == 0) {
            return null;
        }
        // The inflated view is kept when the view is recreated, so initViews runs only on first
        // inflation. A reused view is first detached from its old parent, because a view that
        // still has a parent cannot be added again.
        if (contentView == null) {
            contentView = inflater.inflate(getLayoutId(), container, false);
            initViews(contentView);
        } else {
            ViewGroup pg = (ViewGroup) contentView.getParent();
            if (pg != null) {
                pg.removeView(contentView);
            }
        }
        return contentView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        onViewReady();
    }

    protected <T> T findView(View view, int id) {
        return (T) view.findViewById(id);
    }

    protected Drawable createInsetBackground(int left, int top, int right, int bottom) {
        return new InsetDrawable(new ColorDrawable(Color.TRANSPARENT), left, top, right, bottom);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (applyWindowParams) {
                Window window = dialog.getWindow();
                // Without a window nothing is applied, including the touch-outside setting.
                if (window == null) {
                    return;
                }
                WindowManager.LayoutParams params = window.getAttributes();
                // The window fills the width and its height fits the content.
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                if (gravity == -1) {
                    params.gravity = Gravity.CENTER;
                } else {
                    params.gravity = gravity;
                }
                // Runs after the defaults so a subclass can override them, and before
                // setAttributes so its changes take effect.
                configureWindow(params);
                // Both sides take getInsetLeft's value, so an override of it changes the left and
                // right margins together.
                insetLeft = insetRight = getInsetLeft();
                window.setBackgroundDrawable(createInsetBackground(insetLeft, 0, insetRight, 0));
                window.setAttributes(params);
                dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            }
        }
    }

    protected int getInsetLeft() {
        return insetLeft;
    }

    protected abstract void configureWindow(WindowManager.LayoutParams params);

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    protected abstract int getLayoutId();

    public abstract void initViews(View contentView);

    public abstract void onViewReady();
}
