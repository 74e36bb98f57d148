/*
 * The loading flag is the only state shared between scrolling and the caller: onScrolled sets it
 * just before asking for more, and only setLoaded clears it, so a caller that never calls
 * setLoaded after a batch, failed or not, gets no further requests.
 */
package com.peltario.cover.storymaker.EditModule.adapters;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltario.cover.storymaker.callback.LoadMoreListener;

/**
 * Asks for more items once the list is scrolled down to its last item, then waits until
 * setLoaded() before asking again.
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private final GridLayoutManager layoutManager;
    private LoadMoreListener loadMoreListener;
    private boolean loading;

    public EndlessScrollListener(GridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setOnLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setLoaded() {
        loading = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Upward scrolls and pure sideways scrolls (dy <= 0) never trigger a load, and neither
        // does any scroll while a request is still outstanding.
        if (dy <= 0 || loading) {
            return;
        }
        // With 20 items, the check passes once position 19 is visible.
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 1) {
            loading = true;
            // The flag is set even when no listener is attached, so a listener attached later
            // hears nothing until setLoaded is called.
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }
}
