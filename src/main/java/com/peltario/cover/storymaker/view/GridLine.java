package com.peltario.cover.storymaker.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Centre guides over the canvas: a vertical line through the horizontal centre and a horizontal
 * line through the vertical centre, each drawn only while switched on.
 */
public class GridLine extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean verticalLine;
    private boolean horizontalLine;

    public GridLine(Context context) {
        // Chains to the two-argument constructor, so views created in code get the same paint
        // setup.
        this(context, null);
    }

    public GridLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF4081);
        // The line is one dp thick.
        paint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    /**
     * @param centredOnX an item's centre is on the canvas centre along X: show the vertical line
     * @param centredOnY an item's centre is on the canvas centre along Y: show the horizontal line
     */
    public void showCenterLines(boolean centredOnX, boolean centredOnY) {
        verticalLine = centredOnX;
        horizontalLine = centredOnY;
        // The lines are drawn only in onDraw, so a redraw is requested for the change to show at
        // once.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (verticalLine) {
            // Each line runs from edge to edge through the view's centre. A 1080-wide view gets
            // its vertical line at x = 540.
            canvas.drawLine(w / 2f, 0, w / 2f, h, paint);
        }
        if (horizontalLine) {
            canvas.drawLine(0, h / 2f, w, h / 2f, paint);
        }
    }
}
