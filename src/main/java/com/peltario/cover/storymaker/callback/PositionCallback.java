/*
 * Single-method callback that reports a changed int position to its listener.
 */
package com.peltario.cover.storymaker.callback;

public interface PositionCallback {
    void onPositionChanged(int position);
}
