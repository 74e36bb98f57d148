/*
 * Loads an app open ad and shows it when the whole app comes to the foreground. The constructor
 * registers for every activity's lifecycle and for the process lifecycle. The activity callbacks
 * keep currentActivity pointing at the latest started or resumed activity, and the process
 * ON_START calls showAdIfAvailable. A loaded ad counts as usable for four hours, and failing to
 * show it or dismissing it clears the stored ad and requests a new one. The static isShowingAd and
 * isShowing let other code see when the ad is on screen.
 */
package com.peltario.cover.storymaker.adopenAd;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.peltario.cover.storymaker.AppMainApplication;

import java.util.Date;

public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {
    private static final String LOG_TAG = "AppOpenManager";
    private static final String AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    /**
     * Mirrors isShowingAd for observers; LiveData requires setValue on the main thread, and it is
     * called from the constructor and from the show callbacks.
     */
    public static MutableLiveData<Boolean> isShowing = new MutableLiveData<>();
    public static boolean isShowingAd = false;
    private final AppMainApplication application;
    private AppOpenAd appOpenAd = null;
    private Activity currentActivity;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    /**
     * Wall-clock time in milliseconds of the last successful load; it is compared only while an ad
     * is stored.
     */
    private long loadTime = 0;

    public AppOpenManager(AppMainApplication application) {
        this.application = application;
        isShowing.setValue(isShowingAd);
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }


    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long numHours) {
        // With numHours 4 the limit is 4 × 3,600,000 = 14,400,000 ms; an ad loaded 5 hours ago
        // gives 18,000,000 ms and counts as stale.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    public void fetchAd() {
        // A fresh ad is kept; a stale or missing one leads to a new load.
        if (isAdAvailable()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                    }
                };
        AppOpenAd.load(
                application, AD_UNIT_ID, getAdRequest(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    public boolean isAdAvailable() {
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared when any activity is destroyed, even one that is not the current one.
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {

        showAdIfAvailable();
        Log.d(LOG_TAG, "onStart");
    }

    public void showAdIfAvailable() {
        // Skipped while an ad is already on screen; a missing or stale ad is fetched for the next
        // start instead of being shown.
        if (!isShowingAd && isAdAvailable()) {
            Log.d(LOG_TAG, "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            appOpenAd = null;
                            isShowingAd = false;
                            isShowing.setValue(isShowingAd);
                            fetchAd();
                        }

                        // An ad that failed to show is dropped too, and a new one is fetched.
                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            appOpenAd = null;
                            fetchAd();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            isShowingAd = true;
                            isShowing.setValue(isShowingAd);
                        }
                    };
            // Shown over whichever activity last started or resumed.
            appOpenAd.show(currentActivity, fullScreenContentCallback);

        } else {

            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();
        }
    }
}
