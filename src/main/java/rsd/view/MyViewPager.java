/*
 * Holds a ViewPager subclass that only adds the two constructors, and the fragment adapter that
 * feeds it. The caller builds MyPagerAdapter, passes it the page fragments with setFragments, then
 * calls notifyDataSetChanged so the pager asks for its pages again.
 */
package rsd.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

/**
 * The speaker pager of the my page: one page per speaker plus the add page, filled through
 * MyPagerAdapter.
 */
public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pages are the fragments last handed to setFragments. Every page counts as changed on
     * notifyDataSetChanged, so a new list replaces all pages.
     */
    public static class MyPagerAdapter extends FragmentStatePagerAdapter {

        private final List<Fragment> fragments = new ArrayList<>();

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setFragments(List<Fragment> fragments) {
            // The caller's list is copied into the adapter's own list, so later changes to the
            // caller's list don't touch the pages. A null list leaves zero pages.
            this.fragments.clear();
            if (fragments != null) {
                this.fragments.addAll(fragments);
            }
        }

        @Override
        public Fragment getItem(int position) {
            // Throws IndexOutOfBoundsException for a position outside the list. After a shorter
            // list is set, notifyDataSetChanged must run before the pager asks for pages again.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(@NonNull Object object) {
            // POSITION_NONE makes the pager drop and rebuild even a fragment that is still in the
            // new list.
            return POSITION_NONE;
        }
    }
}
