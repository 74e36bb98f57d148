package com.peltario.cover.storymaker.callback;

public interface RangeCallback {
    /**
     * Delivers min and max together with repid and ip_hash in one call.
     */
    void onRangeChanged(int min, int max, String repid, String ip_hash);
}
