// Stand-in for the group index library's SideBar (com.othershe.groupindexlib), which no registry
// serves: a narrow column of index letters ("↑" first, then each tag of the list once, in list order);
// touching or sliding over a letter tells the listener that letter and where its group starts.
package com.othershe.groupindexlib.weiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.othershe.groupindexlib.listener.OnSideBarTouchListener;

import java.util.ArrayList;
import java.util.List;

public class SideBar extends View {

    private static final String TOP = "↑";

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint touchedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> tags = new ArrayList<>();
    private final List<String> letters = new ArrayList<>();
    private OnSideBarTouchListener listener;
    private int touchedIndex = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics());
        textPaint.setTextSize(textSize);
        textPaint.setColor(0xFF666666);
        textPaint.setTextAlign(Paint.Align.CENTER);
        touchedPaint.setTextSize(textSize);
        touchedPaint.setColor(0xFF00AE66);
        touchedPaint.setTextAlign(Paint.Align.CENTER);
        touchedPaint.setFakeBoldText(true);
        letters.add(TOP);
    }

    /**
     * tags: the tag of each list position, in list order (as the header decoration gets them).
     */
    public void setOnSideBarTouchListener(List<String> tags, OnSideBarTouchListener listener) {
        this.tags = tags == null ? new ArrayList<String>() : tags;
        this.listener = listener;
        letters.clear();
        letters.add(TOP);
        for (String tag : this.tags) {
            if (tag != null && !letters.contains(tag)) {
                letters.add(tag);
            }
        }
        requestLayout();
        invalidate();
    }

    private float cellHeight() {
        float natural = textPaint.getTextSize() * 1.6f;
        float available = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) letters.size();
        return Math.min(natural, available);
    }

    private float blockTop() {
        float block = cellHeight() * letters.size();
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - block) / 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (String letter : letters) {
            widest = Math.max(widest, textPaint.measureText(letter));
        }
        int desiredWidth = (int) (widest + textPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
        int desiredHeight = (int) (textPaint.getTextSize() * 1.6f * letters.size()) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cellHeight();
        float top = blockTop();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        for (int i = 0; i < letters.size(); i++) {
            float baseline = top + cell * i + cell / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(letters.get(i), x, baseline, i == touchedIndex ? touchedPaint : textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                int index = (int) ((event.getY() - blockTop()) / cellHeight());
                index = Math.max(0, Math.min(letters.size() - 1, index));
                if (index != touchedIndex) {
                    touchedIndex = index;
                    invalidate();
                    if (listener != null) {
                        String letter = letters.get(index);
                        listener.onTouch(letter, tags.indexOf(letter));
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                touchedIndex = -1;
                invalidate();
                if (listener != null) {
                    listener.onTouchEnd();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
