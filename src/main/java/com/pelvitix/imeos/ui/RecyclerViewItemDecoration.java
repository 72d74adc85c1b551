/*
 * Gives every item in a RecyclerView a fixed empty gap above it and no spacing on the other sides.
 */
package com.pelvitix.imeos.ui;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 通过设定开发者自行添加Gap
 */

public class RecyclerViewItemDecoration extends RecyclerView.ItemDecoration {
    private int gap;
    public RecyclerViewItemDecoration(int gap) {
        super();
        this.gap = gap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // set overwrites any offsets from the superclass. With gap 16, each item, the first
        // included, gets 16 pixels above it and 0 elsewhere.
        outRect.set(0,gap,0,0);
    }
}
