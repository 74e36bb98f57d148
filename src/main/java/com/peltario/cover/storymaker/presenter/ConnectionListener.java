package com.peltario.cover.storymaker.presenter;

/** What AdsPresenter reports to the splash. */
public interface ConnectionListener {
    /**
     * Sent once after creation, only when an ads server is set; false means no network at that
     * moment.
     */
    void onConnectionResult(boolean connected);

    /**
     * Sent instead of onConnectionResult when apiBaseUrl is empty.
     */
    void onAdsFallback(String reason);

    /**
     * Sent on each connectivity broadcast that finds no network.
     */
    void onLoadError(String message);
}
