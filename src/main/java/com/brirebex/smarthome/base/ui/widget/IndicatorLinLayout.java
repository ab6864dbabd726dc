/*
 * Row of indicator image views, one per count, that marks a chosen child as selected. The count
 * and the two state drawables come from layout attributes, with 12dp white and gray squares as
 * fallbacks, and addIndicators builds that many HasDrawableImageView children that all share the
 * same pair of drawables. setIndicatorCount rebuilds the children when the count changes, and
 * setIndicatorSelected selects only the child at the given index.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.storage.units.DpUtils;

import com.brirebex.smarthome.iflyosclient.R;

/**
 * 一排可选中的指示器
 */
public class IndicatorLinLayout extends LinearLayout {

    private Drawable selectedDrawable;
    private Drawable normalDrawable;

    //指示器的个数
    private int indicatorCount = 0;

    public IndicatorLinLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(attrs);

    }

    public IndicatorLinLayout(Context context) {
        this(context, null);
    }

    public IndicatorLinLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initAttrs(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.IndicatorLinLayout);

            // Index 0 holds the count, 1 the normal drawable and 2 the selected one; a missing
            // count keeps 0, which creates no children.
            indicatorCount = typedArray.getInteger(0, indicatorCount);

            selectedDrawable = typedArray.getDrawable(2);
            normalDrawable = typedArray.getDrawable(1);

            typedArray.recycle();
        }

        // The fallback is a 12dp square: its intrinsic size is what the wrap-content image views
        // measure. Selected falls back to white, normal to gray.
        if (selectedDrawable == null) {
            GradientDrawable selected = new GradientDrawable();
            selected.setColor(Color.WHITE);
            int dpToPx = DpUtils.dpToPx(getContext(), 12);
            selected.setSize(dpToPx, dpToPx);
            selectedDrawable = selected;
        }

        if (normalDrawable == null) {
            GradientDrawable normal = new GradientDrawable();
            normal.setColor(Color.GRAY);
            int dpToPx = DpUtils.dpToPx(getContext(), 12);
            normal.setSize(dpToPx, dpToPx);
            normalDrawable = normal;
        }

        // Runs after the fallbacks are set, so every child receives non-null drawables.
        addIndicators();

    }

    private void addIndicators() {
        // A zero or negative count adds nothing.
        if (indicatorCount > 0) {
            for (int i = 0; i < indicatorCount; i++) {
                addView(createIndicatorView(i));
            }
        }
    }

    /**
     * Rebuilds only when the count changes, so passing the same number keeps the existing children
     * and their selection.
     */
    public void setIndicatorCount(int indicatorNum) {
        if (indicatorCount != indicatorNum) {
            indicatorCount = indicatorNum;
            // The old children are removed first, so the new total equals indicatorNum instead of
            // being added to it; any selection is lost and must be set again.
            removeAllViews();
            addIndicators();
        }
    }

    /**
     * An index outside 0 to childCount-1 clears all of them: with 3 children, index 3 or -1 leaves
     * none selected.
     */
    public void setIndicatorSelected(int index) {
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            if (i == index) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }
        }
    }


    private HasDrawableImageView createIndicatorView(int index) {
        Context context = getContext();

        HasDrawableImageView iconImageView = new HasDrawableImageView(context);
        iconImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // 3dp of left and right padding spaces neighbors apart, since no margins are set.
        int padding = DpUtils.dpToPx(context, 3);
        iconImageView.setPadding(padding, 0, padding, 0);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconImageView.setLayoutParams(mLayoutParams);

        // Ids run on from R.id.item_indicator_id, so child i gets that id plus i.
        iconImageView.setId(R.id.item_indicator_id + index);
        iconImageView.setStateDrawables(selectedDrawable, normalDrawable);

        return iconImageView;
    }

}
