/* Stand-in for the Google Mobile Ads SDK (see AdRequest): a view that shows a test ad once loaded. */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private String adUnitId;
    private AdSize adSize = AdSize.BANNER;
    private AdListener adListener = new AdListener() {
    };

    public AdView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(0xff, 0xe0, 0x82));
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        TestAds.load(adUnitId, loaded -> {
            if (loaded) {
                float density = getResources().getDisplayMetrics().density;
                setMinimumHeight((int) (adSize.getHeight() * density));
                setText("Test Ad");
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
        });
    }
}
