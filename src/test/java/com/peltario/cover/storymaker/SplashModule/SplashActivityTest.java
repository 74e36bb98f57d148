/*
 * Drives the splash screen against the stub backend. The splash should fetch the ads config into
 * the static AppConfig.appInfo, record in PreferenceClass whether ads are off, and then finish and
 * start NewHomeActivity. The tests cover the normal path, no network with the retry button, a
 * backend that refuses the key, and an empty base url. appInfo is reset before each test, so each
 * wait on it sees only that test's own load.
 */
package com.peltario.cover.storymaker.SplashModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.peltario.cover.storymaker.AppMainApplication;
import com.peltario.cover.storymaker.HomeModule.NewHomeActivity;
import com.peltario.cover.storymaker.R;
import com.peltario.cover.storymaker.TestBackend;
import com.peltario.cover.storymaker.ads.AppConfig;
import com.peltario.cover.storymaker.utils.PreferenceClass;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import backend.StubBackend;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private StubBackend backend;
    private ActivityController<SplashActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppConfig.appInfo = null;
        backend = TestBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private SplashActivity start() {
        controller = Robolectric.buildActivity(SplashActivity.class).setup();
        return controller.get();
    }

    private Intent nextStarted() {
        // Returns and removes the next started intent recorded for the application, or null if
        // there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets either a connected wifi network or null for no network, as
        // ConnectivityManager.getActiveNetworkInfo will report it.
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    @Test
    public void opensHomeWithTheBackendsAdsConfig() throws Exception {
        SplashActivity splash = start();
        TestBackend.waitFor(() -> AppConfig.appInfo != null);
        assertEquals("1", AppConfig.appInfo.getAdsType());
        assertEquals("ca-app-pub-3940256099942544/6300978111", AppConfig.appInfo.getAdmobAdsIds().get(0).getBannerId());
        // The default of true means this passes only if the splash stored false.
        assertFalse(new PreferenceClass(splash).getBoolean("isAdsDisabled", true));
        // Finishing marks the hand-over to the home screen; the started intent is checked after
        // it.
        TestBackend.waitFor(splash::isFinishing);
        assertEquals(NewHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void noNetworkShowsRetryWhichMovesOnOnceConnected() throws Exception {
        setNetwork(false);
        SplashActivity splash = start();
        // With no network, the splash swaps its content for the no-internet panel.
        TestBackend.waitFor(() -> splash.findViewById(R.id.rl_no_internet).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, splash.findViewById(R.id.rl_splash).getVisibility());

        splash.findViewById(R.id.btn_retry).performClick();
        // Retry first shows the splash content again; then, still offline, the no-internet panel
        // comes back. Both waits are needed to see that round trip.
        TestBackend.waitFor(() -> splash.findViewById(R.id.rl_splash).getVisibility() == View.VISIBLE);
        TestBackend.waitFor(() -> splash.findViewById(R.id.rl_no_internet).getVisibility() == View.VISIBLE);
        // Nothing was fetched while offline.
        assertNull(AppConfig.appInfo);

        setNetwork(true);
        splash.findViewById(R.id.btn_retry).performClick();
        TestBackend.waitFor(splash::isFinishing);
        assertEquals("1", AppConfig.appInfo.getAdsType());
    }

    @Test
    public void backendRefusalFallsBackToLocalAdUnits() throws Exception {
        backend.stop();
        // Replaces the stub with one that expects another key, so the app's key is refused with
        // status 401 in the body.
        backend = new StubBackend(0, java.nio.file.Paths.get("stubs/backend/data"), "another-key");
        AppMainApplication.apiBaseUrl = "http://localhost:" + backend.getPort() + "/";
        SplashActivity splash = start();
        TestBackend.waitFor(splash::isFinishing);
        assertEquals("1", AppConfig.appInfo.getAdsType());
        // The fallback takes the interstitial id from the app's own string resources and keeps ads
        // type "1".
        assertEquals(splash.getString(R.string.interstitial_ad_unit_id), AppConfig.appInfo.getAdmobAdsIds().get(0).getInterstitialId());
    }

    @Test
    public void fallbackModeDisablesAdsAndBadges() throws Exception {
        // An empty base url selects the fallback mode, which the asserts show as ads type "4" with
        // ads disabled.
        AppMainApplication.apiBaseUrl = "";
        SplashActivity splash = start();
        TestBackend.waitFor(splash::isFinishing);
        assertEquals("4", AppConfig.appInfo.getAdsType());
        // The default of false means this passes only if the splash stored true.
        assertTrue(new PreferenceClass(splash).getBoolean("isAdsDisabled", false));
        assertEquals(NewHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
