/*
 * Scrolls the list of KKBrandSelectActivity through its shared layoutManager so the group touched
 * on the side index bar sits at the top.
 */
package rsd.ui.activity.kk;

import com.othershe.groupindexlib.listener.OnSideBarTouchListener;

class BrandIndexListener implements OnSideBarTouchListener {
    BrandIndexListener(KKBrandSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTouch(String indexText, int position) {
        // The arrow entry jumps to row 0, and a position of -1, which is a letter with no row,
        // changes nothing.
        if ("↑".equals(indexText)) {
            activity.layoutManager.scrollToPositionWithOffset(0, 0);
            return;
        }

        if (position != -1) {
            activity.layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    @Override
    public void onTouchEnd() {
    }

    private final KKBrandSelectActivity activity;
}
