/*
 * Splits the gap between grid cells across neighbouring cells by span index, so every inner gap,
 * and with includeEdge each outer edge, comes to one spacing; each item must carry
 * GridLayoutManager layout params.
 */
package com.peltario.cover.storymaker.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/** Even spacing around the cells of a grid, the outer edges included when includeEdge is set. */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;
    private final boolean includeEdge;

    public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
        int column = params.getSpanIndex();
        int span = params.getSpanSize();
        if (includeEdge) {
            // With 3 spans and spacing 12, columns 0, 1 and 2 get left/right of 12/4, 8/8 and
            // 4/12, so the outer edges are 12 and each inner gap is 4 + 8 = 12.
            outRect.left = spacing - column * spacing / spanCount;
            outRect.right = (column + span) * spacing / spanCount;
            outRect.top = spacing;
        } else {
            // With the same 3 spans and spacing 12, columns 0, 1 and 2 get 0/8, 4/4 and 8/0, so
            // the outer edges are 0 and each inner gap is 8 + 4 = 12.
            outRect.left = column * spacing / spanCount;
            outRect.right = spacing - (column + span) * spacing / spanCount;
        }
        outRect.bottom = spacing;
    }
}
