/*
 * Item decoration for a RecyclerView that reserves a strip of size pixels to the right of and
 * below every child, then paints that strip in the divider colour during onDraw, following each
 * child's translation.
 */
package com.peltario.cover.storymaker.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltario.cover.storymaker.R;

/**
 * A thin line after the right and the bottom edge of every item, so items of a list or grid are
 * kept apart.
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;

    public GridDividerDecoration(Context context) {
        paint.setColor(ContextCompat.getColor(context, R.color.ui_divider));
        // Density is rounded to whole pixels and never drops below one, so a 2.75 density gives 3
        // and a 0.4 density, which would round to 0, gives 1.
        size = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, size, size);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Translation is added so the lines move with items while they animate.
            float right = child.getRight() + child.getTranslationX();
            float bottom = child.getBottom() + child.getTranslationY();
            float left = child.getLeft() + child.getTranslationX();
            float top = child.getTop() + child.getTranslationY();
            // The vertical strip runs down to bottom + size, so it also fills the corner where the
            // horizontal strip stops.
            canvas.drawRect(right, top, right + size, bottom + size, paint);
            canvas.drawRect(left, bottom, right, bottom + size, paint);
        }
    }
}
