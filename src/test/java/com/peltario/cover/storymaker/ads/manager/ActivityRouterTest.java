/*
 * Checks that ActivityRouter shows a loaded interstitial before starting the next screen when it
 * is enabled under ads type "1", and starts the screen at once when it is disabled or under ads
 * type "4".
 */
package com.peltario.cover.storymaker.ads.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.peltario.cover.storymaker.ads.AppConfig;
import com.peltario.cover.storymaker.appmanage.model.AdmobAdsId;
import com.peltario.cover.storymaker.appmanage.model.AppInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ActivityRouterTest {
    private static void adsType(String type) {
        ArrayList<AdmobAdsId> ids = new ArrayList<>();
        ids.add(new AdmobAdsId("", "ca-app-pub-3940256099942544/1033173712", "", ""));
        // One ad id entry with its second field set; the type string decides whether ads run.
        AppConfig.appInfo = new AppInfo(type, ids, null);
    }

    private static Intent startedAfter(Activity activity, boolean enabled) {
        ActivityRouter router = new ActivityRouter(activity, null);
        router.setEnabled(enabled);
        router.load();
        // One second of looper time lets the interstitial load before startWithAd.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        router.startWithAd(new Intent("next.screen"));
        // Returns and removes the next started intent, or null while the start waits on an ad.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void enabledRouteShowsTheInterstitialThenOpensTheScreen() {
        adsType("1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertNull(startedAfter(activity, true));
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        // Dismissing the ad lets the router start the held intent once the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("next.screen", shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void disabledRouteOrNoAdsOpensTheScreenAtOnce() {
        adsType("1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals("next.screen", startedAfter(activity, false).getAction());
        // The same activity is reused; the first call's intent was already taken, so the intent
        // read next comes from this call.
        adsType("4");
        assertEquals("next.screen", startedAfter(activity, true).getAction());
        // No interstitial dialog was shown in either case.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
