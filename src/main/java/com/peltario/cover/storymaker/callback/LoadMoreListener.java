package com.peltario.cover.storymaker.callback;

public interface LoadMoreListener {
    /**
     * Called when the list is scrolled to its end, so the next page can be loaded.
     */
    void onLoadMore();
}
