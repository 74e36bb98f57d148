/*
 * Turns a held press into repeated clicks, using heldView as the press state that onTouch and
 * repeater share. ACTION_DOWN sets heldView, clicks once and schedules repeater, which clicks and
 * reschedules itself for as long as heldView is set. ACTION_UP or ACTION_CANCEL clears heldView
 * and removes the pending run. Everything runs on the main looper.
 */
package com.peltario.cover.storymaker.handler;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.peltario.cover.storymaker.view.GridLine;

/**
 * Touch listener for the nudge buttons: one click on press, then, after initialMs, one click every
 * repeatMs until the finger is lifted. The centre guides are shown while the button is held and
 * hidden on release.
 */
public class HoldRepeatListener implements View.OnTouchListener {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int initialMs;
    private final int repeatMs;
    private final GridLine gridLine;
    private final View.OnClickListener clickListener;
    /**
     * Non-null only between press and release; repeater checks it before every click, so clearing
     * it ends the loop.
     */
    private View heldView;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            if (heldView != null) {
                clickListener.onClick(heldView);
                // With initialMs 400 and repeatMs 100, a 950 ms hold gives clicks at 0, 400, 500,
                // 600, 700, 800 and 900 ms, seven in all.
                handler.postDelayed(this, repeatMs);
            }
        }
    };

    public HoldRepeatListener(int initialMs, int repeatMs, GridLine gridLine, View.OnClickListener clickListener) {
        this.initialMs = initialMs;
        this.repeatMs = repeatMs;
        this.gridLine = gridLine;
        this.clickListener = clickListener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Dropping any pending run first keeps a new press from starting a second repeat
                // chain next to the first.
                handler.removeCallbacks(repeater);
                heldView = view;
                view.setPressed(true);
                gridLine.setVisibility(View.VISIBLE);
                clickListener.onClick(view);
                handler.postDelayed(repeater, initialMs);
                // Returning true on the press claims the gesture, so this listener also receives
                // the UP or CANCEL that stops the repeats.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(repeater);
                heldView = null;
                view.setPressed(false);
                gridLine.setVisibility(View.GONE);
                return true;
            // Moves are consumed without effect, so sliding the finger off the button keeps
            // repeating until it is lifted.
            default:
                return true;
        }
    }
}
