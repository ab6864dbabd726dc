/*
 * Page listener for the center screen's pager. It overrides only onPageSelected, so scroll events
 * keep the no-op handling of SimpleOnPageChangeListener.
 */
package app.ui.activity;

import android.support.v4.view.ViewPager;

/**
 * Keeps the page indicator of the my page on the speaker page that is showing. indicatorIndex
 * remembers it for the next rebuild of the pages.
 */
class MyPageChangeListener extends ViewPager.SimpleOnPageChangeListener {
    final CenterActivity activity;

    MyPageChangeListener(CenterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // position counts from 0 and is passed unchanged to the indicator.
        activity.indicatorIndex = position;
        activity.pageIndicator.setIndicatorSelected(position);
    }
}
