package com.peltario.cover.storymaker.callback;

public interface RangeCallback {
    /**
     * Delivers min and max together with repId and ipHash in one call.
     */
    void onRangeChanged(int min, int max, String repId, String ipHash);
}
