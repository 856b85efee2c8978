// Replacement of a layout manager library's pager listener (not served by any registry): page events of ViewPagerLayoutManager.
package com.dingmouren.layoutmanagergroup.viewpager;

public interface OnViewPagerListener {
    /** The first page has been laid out. */
    void onInitComplete();

    /** The page at position left the screen; isNext is true when the scroll went forward. */
    void onPageRelease(boolean isNext, int position);

    /** Scrolling settled on the page at position; isBottom is true for the last item. */
    void onPageSelected(int position, boolean isBottom);
}
