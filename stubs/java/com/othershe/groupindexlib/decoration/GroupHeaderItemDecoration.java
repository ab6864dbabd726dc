// Stand-in for the group index library's GroupHeaderItemDecoration (com.othershe.groupindexlib), which
// no registry serves: draws a header bar with the tag above the first row of each group of rows that
// share a tag, and keeps the current group's header pinned at the top of the list.
package com.othershe.groupindexlib.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Reserves space above each row whose tag differs from the previous row's, and draws the tag in
 * that gap in onDraw. onDrawOver pins the first visible row's tag at the top, pushed up by the
 * row's bottom edge when the next position starts another group. The tags given to setTags must
 * follow adapter positions; a position beyond the list gets no header. The header height and left
 * padding setters take dp and convert to pixels when called.
 */
public class GroupHeaderItemDecoration extends RecyclerView.ItemDecoration {

    private final Context context;
    private List<String> tags = new ArrayList<>();
    private int groupHeaderHeight;
    private int groupHeaderLeftPadding;
    private final Paint backgroundPaint = new Paint();
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GroupHeaderItemDecoration(Context context) {
        this.context = context;
        groupHeaderHeight = dp(20);
        groupHeaderLeftPadding = dp(10);
        backgroundPaint.setColor(0xFFEEEEEE);
        textPaint.setColor(0xFF666666);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /**
     * The tag of each list position, in list order.
     */
    public GroupHeaderItemDecoration setTags(List<String> tags) {
        this.tags = tags == null ? new ArrayList<String>() : tags;
        return this;
    }

    /**
     * Header height in dp.
     */
    public GroupHeaderItemDecoration setGroupHeaderHeight(int groupHeaderHeight) {
        this.groupHeaderHeight = dp(groupHeaderHeight);
        return this;
    }

    /**
     * Left padding of the header text in dp.
     */
    public GroupHeaderItemDecoration setGroupHeaderLeftPadding(int groupHeaderLeftPadding) {
        this.groupHeaderLeftPadding = dp(groupHeaderLeftPadding);
        return this;
    }

    private String tagAt(int position) {
        if (position < 0 || position >= tags.size()) {
            return null;
        }
        return tags.get(position);
    }

    private boolean startsGroup(int position) {
        String tag = tagAt(position);
        return tag != null && (position == 0 || !tag.equals(tagAt(position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (startsGroup(position)) {
            outRect.set(0, groupHeaderHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!startsGroup(position)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int bottom = child.getTop() - params.topMargin;
            drawHeader(c, tagAt(position), left, bottom - groupHeaderHeight, right, bottom);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildCount() == 0) {
            return;
        }
        View first = parent.getChildAt(0);
        int position = parent.getChildAdapterPosition(first);
        String tag = tagAt(position);
        if (tag == null) {
            return;
        }
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int top = parent.getPaddingTop();
        // The next group's header pushes the pinned one up as it arrives.
        if (!tag.equals(tagAt(position + 1)) && tagAt(position + 1) != null) {
            int bottom = first.getBottom();
            if (bottom < top + groupHeaderHeight) {
                top = bottom - groupHeaderHeight;
            }
        }
        drawHeader(c, tag, left, top, right, top + groupHeaderHeight);
    }

    private void drawHeader(Canvas c, String tag, int left, int top, int right, int bottom) {
        c.drawRect(left, top, right, bottom, backgroundPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = (top + bottom) / 2f - (fm.ascent + fm.descent) / 2f;
        c.drawText(tag, left + groupHeaderLeftPadding, baseline, textPaint);
    }
}
