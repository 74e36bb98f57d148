package com.peltario.cover.storymaker.callback;

public interface LoadMoreListener {
    /**
     * Carries no data; implementers learn only that the step has finished.
     */
    void onComplete();
}
