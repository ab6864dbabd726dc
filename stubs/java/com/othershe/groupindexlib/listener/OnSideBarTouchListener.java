// Stand-in for the group index library's OnSideBarTouchListener (com.othershe.groupindexlib), which no
// registry serves: told the index text under the finger on the side bar and where it starts in the list.
package com.othershe.groupindexlib.listener;

public interface OnSideBarTouchListener {

    /**
     * position: the first list position whose tag is text, or -1 when none is.
     */
    void onTouch(String text, int position);

    void onTouchEnd();
}
