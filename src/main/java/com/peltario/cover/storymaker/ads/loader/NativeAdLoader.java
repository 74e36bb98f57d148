/*
 * Builds a medium-rectangle ad view, puts it into the given frame as that frame's only child and
 * starts the request, all inside the constructor. Creating the object is therefore what loads the
 * ad, and a failed load collapses the frame.
 */
package com.peltario.cover.storymaker.ads.loader;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.ads.AppConfig;

/** Loads one native ad slot into its frame as soon as it is made; a slot with no ad is hidden. */
public class NativeAdLoader {
    public NativeAdLoader(Activity activity, final FrameLayout frame) {
        AdView adView = new AdView(activity);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        // The unit id is the native id of the first backend ad-id set when a config is present,
        // otherwise the string resource.
        adView.setAdUnitId(AppConfig.appInfo != null
                ? AppConfig.appInfo.getAdmobAdsIds().get(0).getNativeId()
                : activity.getString(R.string.native_ad_unit_id));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                frame.setVisibility(View.GONE);
            }
        });
        // Clearing the frame first keeps a second loader on the same frame from stacking a second
        // ad view.
        frame.removeAllViews();
        frame.addView(adView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        adView.loadAd(new AdRequest.Builder().build());
    }
}
