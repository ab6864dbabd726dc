/*
 * Text view that reads two drawables from layout attributes and, when both are present, shows them
 * as a top compound drawable that switches with the view's selected or pressed state. It reads the
 * HasDrawableImageView styleable, taking index 0 as the normal drawable and index 1 as the
 * selected one.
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
 * 顶部ICON的textview
 * 如果是selector 需要配置 selected：selectDrawable , selected = false: normalDrawable
 */
public class DrawableTopTextView extends AppCompatTextView {


    private Drawable selectedDrawable;
    private Drawable normalDrawable;

    public DrawableTopTextView(Context context) {
        this(context, null);
    }

    public DrawableTopTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableTopTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        // A view built in code has no attributes, so both drawables stay null and no top drawable
        // is set.
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.HasDrawableImageView);
            selectedDrawable = typedArray.getDrawable(1);
            normalDrawable = typedArray.getDrawable(0);
            typedArray.recycle();
        }

        if (selectedDrawable != null && normalDrawable != null) {

            Drawable drawable = createStateDrawable(selectedDrawable, normalDrawable);
            // setCompoundDrawables draws with the bounds as given, so they are set to the
            // intrinsic size first; without this the drawable would have zero size.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

            setCompoundDrawables(null, drawable, null, null);

        }

    }

    public StateListDrawable createStateDrawable(Drawable selectedDrawable, Drawable norDrawable) {
        StateListDrawable drawable = new StateListDrawable();
        // StateListDrawable uses the first entry that matches, so the empty catch-all set must
        // come last; placed first, it would match every state and the selected image would never
        // show.
        drawable.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);//selected
        drawable.addState(new int[]{android.R.attr.state_pressed}, selectedDrawable);//press
        drawable.addState(new int[]{}, norDrawable);//normal
        return drawable;
    }
}
