package com.peltario.cover.storymaker.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.peltario.cover.storymaker.AppMainApplication;
import com.peltario.cover.storymaker.ads.AppConfig;

/** App-wide checks that need no screen. */
public class StoryUtils {
    private static Context context;

    /** Binds the utilities to the application. */
    public static void initialize() {
        context = AppMainApplication.getInstance();
    }

    public static boolean isNetworkAvailable() {
        // Rebinds on every call, so this works even when initialize() was never called.
        initialize();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }

    /** Ads show only once an ads config is known and its type is not "4" (no ads). */
    public static boolean shouldShowAds() {
        // "4" is compared as a string, so a null ads type still allows ads.
        return AppConfig.appInfo != null && !"4".equals(AppConfig.appInfo.getAdsType());
    }
}
