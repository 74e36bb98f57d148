/*
 * Each loadAd call builds a standard banner view, makes it the sole child of adContainer and
 * requests an ad. On failure it collapses adRow, the outer row, rather than only the container.
 * The unit id is read from AppConfig.appInfo alone, so that config must be set before loadAd runs.
 */
package com.peltario.cover.storymaker.ads.manager;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.peltario.cover.storymaker.ads.AppConfig;

/** Loads a banner into its container; when none comes, the whole ad row is hidden. */
public class BannerAdLoader {
    private final Activity activity;
    private final RelativeLayout adContainer;
    /**
     * The row hidden on failure; it can be a parent of adContainer, so the whole ad strip goes
     * away, not just its empty slot.
     */
    private final RelativeLayout adRow;

    public BannerAdLoader(Activity activity, RelativeLayout adContainer, RelativeLayout adRow) {
        this.activity = activity;
        this.adContainer = adContainer;
        this.adRow = adRow;
    }

    public void loadAd() {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(AppConfig.appInfo.getAdmobAdsIds().get(0).getBannerId());
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                adRow.setVisibility(View.GONE);
            }
        });
        // Removing old views first means a repeated loadAd replaces the banner instead of adding a
        // second one.
        adContainer.removeAllViews();
        adContainer.addView(adView, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
