/* Stand-in for the Google Mobile Ads SDK (see ..AdRequest): the ad shown when the app comes back. */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.TestAds;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback callback) {
        TestAds.load(adUnitId, new TestAds.Callback() {
            @Override
            public void onResult(boolean loaded) {
                if (loaded) {
                    callback.onAppOpenAdLoaded(new AppOpenAd());
                } else {
                    callback.onAppOpenAdFailedToLoad(TestAds.noFill());
                }
            }
        });
    }

    public void show(Activity activity, final FullScreenContentCallback callback) {
        TestAds.show(activity, callback::onAdDismissedFullScreenContent);
        callback.onAdShowedFullScreenContent();
    }

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(com.google.android.gms.ads.LoadAdError loadAdError) {
        }
    }
}
