/*
 * Reports taps on RecyclerView rows to an OnItemClickListener. RecyclerView hands each touch event
 * to onInterceptTouchEvent, which finds the row under the finger and feeds the event to a
 * GestureDetector. The detector reports a finished single tap only on the lifting event, and only
 * then is the row's adapter position read and passed on.
 */
package com.peltario.cover.storymaker.handler;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Turns a tap on a RecyclerView item into onItemClick with the item's view and adapter position.
 * It never takes the touch, so scrolling and the items' own clicks keep working.
 */
public class OverlayTouchListener implements RecyclerView.OnItemTouchListener {
    private final OnItemClickListener listener;
    private final GestureDetector gestureDetector;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public OverlayTouchListener(Context context, OnItemClickListener listener) {
        this.listener = listener;
        // Returning true from onSingleTapUp is what makes gestureDetector.onTouchEvent return true
        // on the up event of a tap; drags and long presses leave it false.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // When no row is under the finger, the && stops early and that event never reaches the
        // detector.
        if (child != null && gestureDetector.onTouchEvent(e)) {
            int position = recyclerView.getChildAdapterPosition(child);
            // NO_POSITION comes back for a row whose adapter position is not known, such as one
            // being removed, so such taps are dropped.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(child, position);
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
