/* Stand-in for the Google Mobile Ads SDK (see AdRequest): a full-screen ad between screens. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private final Context context;
    private String adUnitId;
    private AdListener adListener = new AdListener() {
    };
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        TestAds.load(adUnitId, result -> {
            loaded = result;
            if (result) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A loaded ad shows once, over the context it was made with. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        TestAds.show((Activity) context, () -> adListener.onAdClosed());
        adListener.onAdOpened();
    }
}
