/*
 * TextView whose background switches between two drawables given in XML. The three constructors
 * chain to the last one, which calls initAttrs. initAttrs reads the HasDrawableImageView
 * attributes and, when both drawables are present, replaces the background with the
 * StateListDrawable from createStateDrawable. Selected or pressed shows the selected drawable; any
 * other state shows the normal one.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.brirebex.smarthome.iflyosclient.R;

/**
 * 背景是selector的TextView，HasDrawableImageView的TextView版本
 * 如果是selector 需要配置 selected：selectDrawable , selected = false: normalDrawable
 */
public class HasDrawableTextView extends AppCompatTextView {


    private Drawable selectedDrawable;
    private Drawable normalDrawable;

    public HasDrawableTextView(Context context) {
        // Passing defStyleAttr 0 means no default style from the theme is applied to this view.
        this(context, null);
    }

    public HasDrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HasDrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        // A view created in code has no attributes, so both drawables stay null and the background
        // is untouched.
        if (attrs != null) {
            // Same attributes as HasDrawableImageView: 0 is the normal drawable, 1 the selected one.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HasDrawableImageView);
            selectedDrawable = typedArray.getDrawable(1);
            normalDrawable = typedArray.getDrawable(0);
            // recycle returns the TypedArray to the system, so it must come after both reads.
            typedArray.recycle();
        }

        // Both drawables are needed; if either is missing, the background set in XML stays.
        if (selectedDrawable != null && normalDrawable != null) {
            setBackground(createStateDrawable(selectedDrawable, normalDrawable));
        }

    }

    /**
     * The first matching state wins, so the empty-state default stays last.
     */
    public StateListDrawable createStateDrawable(Drawable selectedDrawable, Drawable norDrawable) {
        // Example: a view that is pressed but not selected skips the first entry and matches the
        // second. A view that is neither pressed nor selected falls through to the empty set.
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);//selected
        drawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);//press
        drawable.addState(new int[]{}, norDrawable);//normal
        return drawable;
    }
}
