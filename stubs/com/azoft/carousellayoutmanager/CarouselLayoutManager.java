/*
 * Stand-in for the carousel layout manager (com.azoft.carousel), which no registry here serves:
 * lays the items out in one row (or column), the item scrolled to standing at the centre, and
 * tells its listeners which item is at the centre, the first one included.
 */
package com.azoft.carousellayoutmanager;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    final int orientation;
    // How far the items have scrolled since item 0 stood at the centre
    private int scrollOffset;
    private int itemSize;
    private int centerItemPosition = RecyclerView.NO_POSITION;
    private PostLayoutListener postLayoutListener;
    private final List<OnCenterItemSelectionListener> itemSelectionListeners = new ArrayList<>();

    /**
     * The library also offers a constructor with a circleLayout flag for an endless loop of items,
     * and this stub lacks it, so the row always stops at item 0 and at the last item.
     */
    public CarouselLayoutManager(int orientation) {
        this.orientation = orientation;
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        this.postLayoutListener = postLayoutListener;
        requestLayout();
    }

    public void addOnItemSelectionListener(OnCenterItemSelectionListener listener) {
        itemSelectionListeners.add(listener);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (state.getItemCount() == 0) {
            removeAndRecycleAllViews(recycler);
            selectCenterItem(RecyclerView.NO_POSITION);
            return;
        }
        if (itemSize == 0) {
            View first = recycler.getViewForPosition(0);
            measureChildWithMargins(first, 0, 0);
            itemSize = sizeOf(first);
            recycler.recycleView(first);
        }
        scrollOffset = clampOffset(scrollOffset, state);
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return scrollBy(dy, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        // The offset is worked out at once from the measured item size, which stays 0 until the
        // first layout, so a call made before then leaves item 0 at the centre; the library
        // instead keeps the position pending until the next layout.
        scrollOffset = position * itemSize;
        requestLayout();
    }

    /**
     * The scroll that brings the centre item exactly to the centre.
     */
    int getOffsetToCenterItem() {
        return centerItemPosition == RecyclerView.NO_POSITION ? 0 : centerItemPosition * itemSize - scrollOffset;
    }

    private int scrollBy(int distance, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || itemSize == 0) {
            return 0;
        }
        int target = clampOffset(scrollOffset + distance, state);
        int consumed = target - scrollOffset;
        scrollOffset = target;
        fill(recycler, state);
        return consumed;
    }

    // Between item 0 and the last item at the centre
    private int clampOffset(int offset, RecyclerView.State state) {
        return Math.max(0, Math.min(offset, (state.getItemCount() - 1) * itemSize));
    }

    private int sizeOf(View view) {
        return orientation == HORIZONTAL ? widthOf(view) : heightOf(view);
    }

    private int widthOf(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin;
    }

    private int heightOf(View view) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        return getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin;
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int parentSize = orientation == HORIZONTAL ? getWidth() : getHeight();
        int parentCenter = parentSize / 2;
        for (int position = 0; position < state.getItemCount(); position++) {
            int center = parentCenter + position * itemSize - scrollOffset;
            if (center + itemSize < 0 || center - itemSize > parentSize) {
                continue;
            }
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = widthOf(view);
            int height = heightOf(view);
            if (orientation == HORIZONTAL) {
                int top = (getHeight() - height) / 2;
                layoutDecoratedWithMargins(view, center - width / 2, top, center - width / 2 + width, top + height);
            } else {
                int left = (getWidth() - width) / 2;
                layoutDecoratedWithMargins(view, left, center - height / 2, left + width, center - height / 2 + height);
            }
            if (postLayoutListener != null) {
                postLayoutListener.transformChild(view, (center - parentCenter) / (float) itemSize, orientation);
            }
        }
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            recycler.recycleView(holder.itemView);
        }
        selectCenterItem(Math.round(scrollOffset / (float) itemSize));
    }

    private void selectCenterItem(int position) {
        if (position != centerItemPosition) {
            centerItemPosition = position;
            for (OnCenterItemSelectionListener listener : itemSelectionListeners) {
                listener.onCenterItemChanged(position);
            }
        }
    }

    public interface PostLayoutListener {

        /**
         * itemPositionToCenterDiff is the child's distance from the centre, in items.
         */
        void transformChild(View child, float itemPositionToCenterDiff, int orientation);
    }

    public interface OnCenterItemSelectionListener {

        void onCenterItemChanged(int adapterPosition);
    }
}
