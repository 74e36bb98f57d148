/*
 * Callback that reports a selected item as its int index together with its string.
 */
package com.peltario.cover.storymaker.callback;

public interface StringIndexCallback {
    void onItemSelected(int index, String item);
}
