package com.peltario.cover.storymaker.ads;

import com.peltario.cover.storymaker.appmanage.model.AppInfo;

/** The ads config the splash takes from the backend or from the local fallback. */
public class AppConfig {
    /**
     * Null until the splash sets it. NativeAdLoader then falls back to a string resource; the
     * other loaders read it directly.
     */
    public static AppInfo appInfo;
}
