/*
 * Stand-in for the carousel library's zoom listener (com.azoft.carousel), which no registry here
 * serves: the centre item at full size, the others smaller the farther they stand from it.
 */
package com.azoft.carousellayoutmanager;

import android.view.View;

public class CarouselZoomPostLayoutListener implements CarouselLayoutManager.PostLayoutListener {

    @Override
    public void transformChild(View child, float itemPositionToCenterDiff, int orientation) {
        float scale = 1f - 0.2f * Math.min(Math.abs(itemPositionToCenterDiff), 2f);
        child.setScaleX(scale);
        child.setScaleY(scale);
    }
}
