package com.peltario.cover.storymaker.ads.manager;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.peltario.cover.storymaker.ads.AppConfig;
import com.peltario.cover.storymaker.helper.StoryUtils;

/**
 * Opens the next screen, after an interstitial ad when it is enabled and one is loaded, else at
 * once.
 */
public class ActivityRouter {
    private final Activity activity;
    /**
     * Opened when the shown interstitial closes; each startWithAd call replaces it.
     */
    private Intent pendingIntent;
    private boolean enabled = true;
    private InterstitialAd interstitialAd;

    public ActivityRouter(Activity activity, Intent pendingIntent) {
        this.activity = activity;
        this.pendingIntent = pendingIntent;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Loads an interstitial when enabled and ads may show; after it closes the pending screen opens. */
    public void load() {
        if (!enabled || !StoryUtils.shouldShowAds()) {
            return;
        }
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(AppConfig.appInfo.getAdmobAdsIds().get(0).getInterstitialId());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                activity.startActivity(pendingIntent);
                // An interstitial shows only once, so the next one is loaded here for the
                // following startWithAd call.
                load();
            }
        });
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public void startWithAd(Intent intent) {
        pendingIntent = intent;
        // Without a loaded ad the screen opens at once, so navigation does not wait on the ad
        // network.
        if (enabled && interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            activity.startActivity(intent);
        }
    }
}
