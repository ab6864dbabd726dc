// Stand-in for the wheel widget of the picker library (com.contrarywind.view.WheelView), which no
// registry serves: a vertical wheel of text rows that the finger drags or flings and that settles on
// one row, drawn between two divider lines, with an optional label beside the centre row.
package com.contrarywind.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public enum DividerType {
        FILL, WRAP
    }

    /**
     * Told the row index each time the wheel settles on another row.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    /**
     * Fixed here; the library's wheel lets callers change how many rows show through
     * setItemsVisibleCount.
     */
    private static final int VISIBLE_ITEMS = 7;

    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintDivider = new Paint(Paint.ANTI_ALIAS_FLAG);

    private List<String> items = new ArrayList<>();
    private int selectedIndex;
    /** Pixels the wheel is dragged away from the selected row; positive means toward later rows. */
    private float offset;

    private String label;
    private boolean centerLabel = true;
    private DividerType dividerType = DividerType.FILL;

    private OnItemSelectedListener onItemSelectedListener;

    private VelocityTracker velocityTracker;
    private float lastY;
    private float downY;
    private final int touchSlop;
    private ValueAnimator settleAnimator;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        paintOuterText.setColor(0xFFA8A8A8);
        paintCenterText.setColor(0xFF2A2A2A);
        paintDivider.setColor(0xFFD5D5D5);
        paintDivider.setStrokeWidth(Math.max(1f, dp(1) / 2f));
        setTextSize(18);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    // ---- content ----

    public void setItems(List<String> items) {
        // Content comes in as a list of strings. The library's wheel takes a WheelAdapter through
        // setAdapter instead.
        this.items = items == null ? new ArrayList<String>() : items;
        cancelSettle();
        offset = 0;
        if (selectedIndex >= this.items.size()) {
            selectedIndex = Math.max(0, this.items.size() - 1);
        }
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return selectedIndex;
    }

    /**
     * Moves to the row at once, without telling the listener.
     */
    public void setCurrentItem(int index) {
        cancelSettle();
        offset = 0;
        selectedIndex = clamp(index);
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.onItemSelectedListener = listener;
    }

    // ---- look ----

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void isCenterLabel(boolean isCenterLabel) {
        this.centerLabel = isCenterLabel;
        invalidate();
    }

    /**
     * Text size in sp.
     */
    public final void setTextSize(float size) {
        if (size <= 0) {
            return;
        }
        // Converts as sp, so the user's font scale applies. The library's setTextSize multiplies
        // by the display density only, which ignores font scale.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
        paintOuterText.setTextSize(px);
        paintCenterText.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setDividerColor(int color) {
        paintDivider.setColor(color);
        invalidate();
    }

    public void setDividerType(DividerType dividerType) {
        if (dividerType != null) {
            this.dividerType = dividerType;
            invalidate();
        }
    }

    // ---- measure and draw ----

    private float textHeight() {
        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        return Math.max(fm.descent - fm.ascent, paintCenterText.getTextSize());
    }

    private float itemHeight() {
        if (getHeight() > 0) {
            return getHeight() / (float) VISIBLE_ITEMS;
        }
        return textHeight() * 1.8f;
    }

    private String rowText(int index) {
        String text = items.get(index);
        if (text == null) {
            text = "";
        }
        if (!centerLabel && label != null) {
            text = text + label;
        }
        return text;
    }

    private float maxTextWidth() {
        float max = 0;
        for (int i = 0; i < items.size(); i++) {
            max = Math.max(max, paintCenterText.measureText(rowText(i)));
        }
        return max;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float labelWidth = centerLabel && label != null ? paintCenterText.measureText(label) : 0;
        int desiredWidth = (int) (maxTextWidth() + 2 * labelWidth + dp(16)) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) (textHeight() * 1.8f * VISIBLE_ITEMS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = itemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        float position = selectedIndex * itemHeight + offset;

        float dividerTop = centerY - itemHeight / 2f;
        float dividerBottom = centerY + itemHeight / 2f;
        float left = 0;
        float right = getWidth();
        float textWidth = maxTextWidth();
        if (dividerType == DividerType.WRAP && !items.isEmpty()) {
            float half = textWidth / 2f + dp(8);
            left = Math.max(0, centerX - half);
            right = Math.min(getWidth(), centerX + half);
        }
        canvas.drawLine(left, dividerTop, right, dividerTop, paintDivider);
        canvas.drawLine(left, dividerBottom, right, dividerBottom, paintDivider);

        Paint.FontMetrics fm = paintCenterText.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        int middle = Math.round(position / itemHeight);
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = middle - half; i <= middle + half; i++) {
            if (i < 0 || i >= items.size()) {
                continue;
            }
            float rowCenter = centerY + i * itemHeight - position;
            boolean inCenter = Math.abs(rowCenter - centerY) < itemHeight / 2f;
            Paint paint = inCenter ? paintCenterText : paintOuterText;
            String text = rowText(i);
            canvas.drawText(text, centerX - paint.measureText(text) / 2f, rowCenter + baselineShift, paint);
        }
        if (centerLabel && label != null && !items.isEmpty()) {
            canvas.drawText(label, centerX + textWidth / 2f + dp(4), centerY + baselineShift, paintCenterText);
        }
    }

    // ---- touch ----

    private int clamp(int index) {
        if (items.isEmpty()) {
            return 0;
        }
        return Math.max(0, Math.min(items.size() - 1, index));
    }

    private void cancelSettle() {
        if (settleAnimator != null) {
            ValueAnimator animator = settleAnimator;
            settleAnimator = null;
            animator.cancel();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (items.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float itemHeight = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                cancelSettle();
                lastY = event.getY();
                downY = lastY;
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = lastY - event.getY();
                lastY = event.getY();
                float position = selectedIndex * itemHeight + offset + dy;
                float max = (items.size() - 1) * itemHeight;
                // Dragging stops half a row past either end. There is no cyclic mode here, whereas
                // the library's setCyclic lets the wheel wrap from the last row to the first.
                position = Math.max(-itemHeight / 2f, Math.min(max + itemHeight / 2f, position));
                offset = position - selectedIndex * itemHeight;
                invalidate();
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                float position = selectedIndex * itemHeight + offset;
                int target;
                if (event.getActionMasked() == MotionEvent.ACTION_UP
                        && Math.abs(event.getY() - downY) < touchSlop) {
                    // A tap on a row above or below the centre brings that row to the centre.
                    target = Math.round((position + event.getY() - getHeight() / 2f) / itemHeight);
                    performClick();
                } else {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    target = Math.round((position - velocity * 0.2f) / itemHeight);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                settleTo(clamp(target));
                break;
            }
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void settleTo(final int target) {
        float itemHeight = itemHeight();
        float from = offset;
        float to = (target - selectedIndex) * itemHeight;
        final ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        long duration = (long) Math.min(600, 120 + Math.abs(to - from) / itemHeight * 40);
        animator.setDuration(duration);
        animator.addUpdateListener(a -> {
            offset = (Float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (settleAnimator == animator) {
                    settleAnimator = null;
                }
                if (!cancelled) {
                    settle(target);
                } else {
                    // Interrupted by a new touch: keep the wheel where it is, as seen.
                    int nearest = clamp(Math.round((selectedIndex * itemHeight() + offset) / itemHeight()));
                    offset -= (nearest - selectedIndex) * itemHeight();
                    moveSelection(nearest);
                }
            }
        });
        settleAnimator = animator;
        animator.start();
    }

    private void settle(int target) {
        offset = 0;
        moveSelection(target);
        invalidate();
    }

    private void moveSelection(int index) {
        boolean changed = index != selectedIndex;
        selectedIndex = index;
        // Called at once, and only when the index changes. The library's wheel posts
        // onItemSelected about 200 ms after each scroll finishes, even when it lands on the same
        // row.
        if (changed && onItemSelectedListener != null) {
            onItemSelectedListener.onItemSelected(index);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelSettle();
        offset = 0;
        super.onDetachedFromWindow();
    }
}
