/*
 * Gauge view that draws a fixed-color arc track and, over it, a second arc whose length follows a
 * progress value capped at 100. setValue stores the value and posts a redraw; onDraw fits both
 * arcs to the canvas, inset by the stroke width.
 */
package com.brirebex.smarthome.base.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class TemperatureView extends View {

    int progress;
    int strokeWidth;
    RectF bounds;
    Path outerPath;
    Path innerPath;
    Paint paint;

    public TemperatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        progress = 50;
        strokeWidth = 0;
        initView(attrs);
    }

    public TemperatureView(Context context) {
        this(context, null);
    }

    public TemperatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    void initView(AttributeSet attrs) {

        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        bounds = new RectF();
        outerPath = new Path();
        innerPath = new Path();

        strokeWidth = dpToPx(getContext(),7.5f);

    }

    public static int dpToPx(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds to nearest: 7.5dp at density 3 gives 22.5, plus
        // 0.5 gives 23.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpVal, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * @param value progress, capped at 100
     */
    public void setValue(int value) {
        // Only the upper end is clamped; a zero or negative value draws no progress arc, because
        // onDraw checks progress > 0.
        this.progress = value > 100 ? 100 : value;
        post(this::invalidate);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        bounds.set(0, 0, width, height);

        final int layerId = canvas.saveLayer(bounds, paint, Canvas.ALL_SAVE_FLAG);

        final float sweep = 48.5f;
        final int color = Color.parseColor("#ff6dc0d7");
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // Insetting by the full stroke width keeps the half-width stroke and its round caps inside
        // the view.
        bounds.inset(strokeWidth, strokeWidth);
        // The track starts at -180 - 48.5 = -228.5 degrees and sweeps 180 + 97 = 277 degrees
        // clockwise, leaving an 83-degree gap at the bottom.
        canvas.drawArc(bounds, -180 - sweep, 180f + (sweep * 2), false, paint);

        if (progress > 0) {
            paint.setColor(Color.parseColor("#ff00dc67"));
            // Same start as the track, with the sweep scaled by progress: progress 50 gives 0.5 ×
            // 277 = 138.5 degrees.
            canvas.drawArc(bounds, -180 - sweep, (float) progress / 100f * (180f + sweep * 2), false, paint);
        }


        canvas.restoreToCount(layerId);

    }

}
