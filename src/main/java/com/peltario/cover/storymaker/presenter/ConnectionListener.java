package com.peltario.cover.storymaker.presenter;

/** What AdsPresenter reports to the splash. */
public interface ConnectionListener {
    void onConnectionResult(boolean result);

    void onAdsFallback(String str);

    void onLoadError(String str);
}
