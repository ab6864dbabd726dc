/*
 * Image view whose image switches between a selected and a normal drawable as the view's state
 * changes. The drawables come either from layout attributes (index 0 normal, index 1 selected),
 * applied only when both are present, or from setStateDrawables at runtime. Both routes build the
 * same kind of StateListDrawable, which shows the selected image while the view is selected or
 * pressed.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.brirebex.smarthome.iflyosclient.R;

/**
 * 图标是selector的ImageView
 * 如果是selector 需要配置 selected：selectDrawable , selected = false: normalDrawable
 */
public class HasDrawableImageView extends AppCompatImageView {


    private Drawable selectedDrawable;
    private Drawable normalDrawable;

    public HasDrawableImageView(Context context) {
        this(context, null);
    }

    public HasDrawableImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HasDrawableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        // Views made in code pass null attributes, as IndicatorLinLayout does, so they show no
        // image until setStateDrawables is called.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HasDrawableImageView);
            selectedDrawable = typedArray.getDrawable(1);
            normalDrawable = typedArray.getDrawable(0);
            typedArray.recycle();
        }

        if (selectedDrawable != null && normalDrawable != null) {

            Drawable drawable = createStateDrawable(selectedDrawable, normalDrawable);
            setImageDrawable(drawable);
        }

    }

    /**
     * Applies the pair without the both-present check in initAttrs, and leaves the
     * selectedDrawable and normalDrawable fields unchanged.
     */
    public void setStateDrawables(Drawable selectDrawable, Drawable normalDrawable) {
        StateListDrawable drawable = createStateDrawable(selectDrawable, normalDrawable);
        setImageDrawable(drawable);
    }

    public StateListDrawable createStateDrawable(Drawable selectedDrawable, Drawable norDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        // Entries are matched first to last, so the catch-all empty set stays at the end.
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);//selected
        drawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);//press
        drawable.addState(new int[]{}, norDrawable);//normal
        return drawable;
    }
}
