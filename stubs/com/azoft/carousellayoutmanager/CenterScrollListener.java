/*
 * Stand-in for the carousel library's CenterScrollListener (com.azoft.carousel), which no registry
 * here serves: when a scroll ends, it settles the nearest item at the centre.
 */
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            return;
        }
        CarouselLayoutManager layoutManager = (CarouselLayoutManager) recyclerView.getLayoutManager();
        int offset = layoutManager.getOffsetToCenterItem();
        if (offset != 0) {
            if (layoutManager.orientation == CarouselLayoutManager.HORIZONTAL) {
                recyclerView.smoothScrollBy(offset, 0);
            } else {
                recyclerView.smoothScrollBy(0, offset);
            }
        }
    }
}
