/*
 * Robolectric tests of the two interstitial panels. AdControllerPanel_test's isLoaded flips the
 * adcount preference on every call, so ads alternate. CustomAdControllerPanel runs an action after
 * its ad closes, or at once when none is loaded. Closing is delivered through the main looper, so
 * each test idles it before checking the counter.
 */
package com.belsarel.mp3downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;

import com.belsarel.mp3downloader.activities.AdControllerPanel_test;
import com.belsarel.mp3downloader.activities.CustomAdControllerPanel;
import com.belsarel.mp3downloader.activities.PMSharedPrefUtil;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Interstitials: the adcount alternation and actions that wait for the ad to close.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * A fresh activity per test serves as the context for the preferences and the ad loading.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Counts the after-ad actions; it starts at zero because JUnit builds a new instance for each
     * test.
     */
    private final AtomicInteger closed = new AtomicInteger();

    @Test
    public void isLoadedAlternatesThroughAdcount() {
        AdControllerPanel_test panel = new AdControllerPanel_test();
        panel.LoadFullScreenAddClass(activity);
        // Trace: the first isLoaded is true and leaves adcount false; the second is false and sets
        // adcount true; the third is true again.
        assertTrue(panel.isLoaded());
        assertFalse(PMSharedPrefUtil.getBooleanSetting(activity, "adcount", true));
        assertFalse(panel.isLoaded());
        assertTrue(PMSharedPrefUtil.getBooleanSetting(activity, "adcount", false));
        assertTrue(panel.isLoaded());
    }

    @Test
    public void theActionRunsWhenTheShownAdCloses() {
        AdControllerPanel_test panel = new AdControllerPanel_test();
        panel.LoadFullScreenAddClass(activity);
        panel.show();
        panel.LoadFullScreenAddClass(activity);
        // The listener is set after show and a second load, yet the count stays 0 until idling
        // delivers the close, then reaches 1.
        panel.setAdListener(closed::incrementAndGet);
        assertEquals(0, closed.get());
        idleMainLooper();
        assertEquals(1, closed.get());
    }

    @Test
    public void triggerAdRunsTheListenerOnceAfterCloseOrAtOnceWhenNoneIsLoaded() {
        CustomAdControllerPanel trigger = new CustomAdControllerPanel();
        // Nothing is loaded yet, so the action runs immediately and the count goes from 0 to 1.
        trigger.showOnAdLoad(closed::incrementAndGet, true);
        assertEquals(1, closed.get());

        trigger.LoadFullScreenAdClass(activity);
        // With an ad loaded, the action waits for the close: the count stays 1, and idling
        // delivers the close and raises it to 2.
        trigger.showOnAdLoad(closed::incrementAndGet, true);
        assertEquals(1, closed.get());
        idleMainLooper();
        assertEquals(2, closed.get());
        // Closing reloads, so the next ad is ready.
        assertTrue(trigger.isLoaded());
    }
}
