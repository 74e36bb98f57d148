package com.peltario.cover.storymaker;

import android.app.Application;

import com.peltario.cover.storymaker.adopenAd.AppOpenManager;

/**
 * The app's Application. The backend addresses and the api key are settings (res/values/config.xml),
 * read once at start; the app-open ad manager starts with the app.
 */
public class AppMainApplication extends Application {
    public static String apiBaseUrl;
    public static String mediaBaseUrl;
    public static String thumbPath;
    private static AppMainApplication instance;
    public String encodedApiKey;
    public AppOpenManager appOpenManager;

    public static AppMainApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so getInstance() already answers while the settings below are read and
        // AppOpenManager is built. It is null before onCreate runs.
        instance = this;
        // These statics are filled only here, so anything that reads them before onCreate gets
        // null.
        apiBaseUrl = getString(R.string.api_base_url);
        mediaBaseUrl = getString(R.string.media_base_url);
        thumbPath = getString(R.string.thumb_path);
        encodedApiKey = getString(R.string.encoded_api_key);
        appOpenManager = new AppOpenManager(this);
    }
}
