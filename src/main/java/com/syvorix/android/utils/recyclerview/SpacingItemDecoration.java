/*
 * Sets each RecyclerView item's offsets so that items are evenly spaced: getItemOffsets passes the
 * configured spacing to applyPadding, which decides every edge. In a grid, the outer side of an
 * edge column gets the full horizontal spacing and inner sides get half, so two neighbouring cells
 * together make one full gap. Other layouts get full horizontal spacing on both sides. Vertically,
 * every item gets half the spacing at the bottom and, unless it is in the first row, half at the
 * top.
 */
package com.syvorix.android.utils.recyclerview;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.syvorix.android.utils.application.BaseApplication;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int verticalSpacing, horizontalSpacing;

    public SpacingItemDecoration(int spacing) {
        verticalSpacing = spacing;
        horizontalSpacing = spacing;
    }

    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.verticalSpacing = verticalSpacing; this.horizontalSpacing = horizontalSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        applyPadding(outRect, view, parent, horizontalSpacing, verticalSpacing);
    }

    /**
     * Protected so subclasses can reuse the same edge rules with other spacing values.
     */
    protected void applyPadding(Rect outRect, View view, RecyclerView parent, int horizontal, int vertical) {
        ViewGroup.LayoutParams viewParams = view.getLayoutParams();
        boolean isFirst;
        // Both checks guard the casts below; any other combination falls to the else branch, which
        // requires RecyclerView.LayoutParams.
        if (viewParams instanceof GridLayoutManager.LayoutParams && parent.getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) viewParams;

            final boolean isFirstColumn = params.getSpanIndex() == 0;
            // With span count 3, an item at span index 1 with span size 2 gives 1 + 2 == 3, so it
            // is the last column; an item spanning all columns is both first and last.
            final boolean isLastColumn = (params.getSpanIndex() + params.getSpanSize()) == manager.getSpanCount();
            // The span group index is the row, so only items in row 0 skip the top offset.
            isFirst = manager.getSpanSizeLookup().getSpanGroupIndex(params.getViewAdapterPosition(), manager.getSpanCount()) == 0;

            // Half here plus half at the top of the next row forms the gap; integer division drops
            // odd remainders, so spacing 5 gives 2 + 2 = 4.
            outRect.bottom = vertical / 2;

            // In right-to-left layouts the first column sits at the right edge, so the sides are
            // mirrored.
            if (BaseApplication.get().isRTL()) {
                outRect.right = isFirstColumn ? horizontal : horizontal / 2;
                outRect.left = isLastColumn ? horizontal : horizontal / 2;
            } else {
                outRect.left = isFirstColumn ? horizontal : horizontal / 2;
                outRect.right = isLastColumn ? horizontal : horizontal / 2;
            }
        } else {
            // Only adapter position 0 counts as first here, so only that item gets no top offset.
            isFirst = ((RecyclerView.LayoutParams) viewParams).getViewAdapterPosition() == 0;

            outRect.right = horizontal;
            outRect.left = horizontal;
            outRect.bottom = vertical / 2;
        }
        if (!isFirst) outRect.top = vertical / 2;
    }
}
