/*
 * Checks the app-open ad manager held by the application. After the first activity start an ad is
 * loaded, and a return from the background shows it once as a dialog with both static showing
 * flags set. Dismissing the dialog clears the flags and loads a new ad, and an ad older than four
 * hours is replaced instead of shown. Private state is read and set by reflection.
 */
package com.peltario.cover.storymaker.adopenAd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.peltario.cover.storymaker.AppMainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {
    private final AppOpenManager manager = AppMainApplication.getInstance().appOpenManager;

    /** Robolectric does not start manifest providers; Android starts this one with the process. */
    @Before
    public void startProcessLifecycle() {
        // ProcessLifecycleOwner only follows activity starts and stops once this initializer has
        // run, and the foreground return below depends on that.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
    }

    private void idle() {
        // Advances the paused main looper by one second so queued ad load and show callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Object field(String name) throws Exception {
        // The name must match a declared field of AppOpenManager, or getDeclaredField throws
        // NoSuchFieldException.
        Field field = AppOpenManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(manager);
    }

    @Test
    public void returningToTheForegroundShowsTheAppOpenAdOnce() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        idle();
        assertTrue("the first start fetches an ad", manager.isAdAvailable());

        // pause/stop and then start/resume send the process to the background and back, which is
        // the case where the ad is shown.
        controller.pause().stop();
        idle();
        controller.start().resume();
        idle();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertTrue(AppOpenManager.isShowingAd);
        assertTrue(AppOpenManager.isShowing.getValue());

        // A second request while the ad is on screen must not open another dialog.
        manager.showAdIfAvailable();
        assertSame("no second ad over the one on screen", ad, ShadowDialog.getLatestDialog());

        ad.dismiss();
        idle();
        assertFalse(AppOpenManager.isShowingAd);
        assertFalse(AppOpenManager.isShowing.getValue());
        assertTrue("a new ad is fetched after", manager.isAdAvailable());
    }

    @Test
    public void anAdOlderThanFourHoursIsReplaced() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        idle();
        Object first = field("appOpenAd");
        Field loadTime = AppOpenManager.class.getDeclaredField("loadTime");
        loadTime.setAccessible(true);
        // 4 h is 4 * 3600000 = 14,400,000 ms, and one second more puts the loaded ad just past the
        // limit.
        loadTime.setLong(manager, System.currentTimeMillis() - 4 * 3600000L - 1000);
        assertFalse(manager.isAdAvailable());

        // With only a stale ad, the show request loads a fresh one instead: no dialog appears, and
        // appOpenAd becomes a new object.
        manager.showAdIfAvailable();
        idle();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        assertTrue(manager.isAdAvailable());
        assertNotSame(first, field("appOpenAd"));
    }
}
