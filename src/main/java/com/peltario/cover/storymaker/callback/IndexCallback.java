/*
 * Single-method callback that reports a new int position to its listener.
 */
package com.peltario.cover.storymaker.callback;

public interface IndexCallback {
    void onIndexChanged(int position);
}
