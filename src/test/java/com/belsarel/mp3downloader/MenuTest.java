/*
 * Robolectric tests of SplashScreen, the menu: its banner, buttons and gift animation, where each
 * button leads, and the events AnalyticControllerPanel writes to the log under the Analytics tag.
 * Leaving through the downloader or the player waits for the interstitial to close, which arrives
 * when the main looper is idled. Once an ad has been shown, the next click goes straight on.
 */
package com.belsarel.mp3downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.belsarel.mp3downloader.activities.DownloadedFiles;
import com.belsarel.mp3downloader.activities.MainActivity;
import com.belsarel.mp3downloader.activities.SplashScreen;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start, the menu's navigation and the analytics events.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    /**
     * Built fresh for each test, so its start event is already logged when a test begins.
     */
    private final SplashScreen menu = Robolectric.buildActivity(SplashScreen.class).setup().get();

    /**
     * Matches a whole message of the form category / action / label, as pushToAnalytic joins them
     * with " / ".
     */
    private static boolean logged(String event) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics"))
            if (item.msg.equals(event))
                return true;
        return false;
    }

    @Test
    public void startShowsTheMenuWithItsBannerAndShakingGift() {
        // Only create() has run, so the gift's animation is checked before the first draw ends it;
        // the lifecycle is completed afterwards.
        ActivityController<SplashScreen> start = Robolectric.buildActivity(SplashScreen.class).create();
        // Robolectric ends a view animation at its first draw.
        assertNotNull(start.get().findViewById(R.id.gift_ad).getAnimation());
        SplashScreen menu = start.start().postCreate(null).resume().visible().get();
        LinearLayout addview = menu.findViewById(R.id.addview);
        assertEquals(1, addview.getChildCount());
        assertTrue(addview.getChildAt(0) instanceof AdView);
        assertEquals("Music Downloader", ((Button) menu.findViewById(R.id.btn_dwn)).getText().toString());
        for (int id : new int[]{R.id.btn_mplayer, R.id.btn_ringtones, R.id.downloaded_files})
            assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
    }

    @Test
    public void everyEventGoesToTheLog() {
        assertTrue(logged("SplashScreen / SplashScreen / start"));
        menu.findViewById(R.id.downloaded_files).performClick();
        assertTrue(logged("SplashScreen / SplashScreen / downloaded"));
        // Opening the downloaded files goes through the interstitial, so its loaded and showed
        // events are logged as well.
        assertTrue(logged("full_ad_loaded / full_ad / loaded"));
        assertTrue(logged("full_ad_showed / full_ad / showed"));
    }

    @Test
    public void downloaderOpensTheGridOnlyOnceTheAdIsClosed() {
        menu.findViewById(R.id.btn_dwn).performClick();
        // Null before idling, because the grid starts only after the ad's close is delivered; the
        // menu then stays open.
        assertNull(shadowOf(menu).getNextStartedActivity());
        idleMainLooper();
        assertEquals(MainActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void playerOpensTheGridAndLeavesTheMenu() {
        menu.findViewById(R.id.btn_mplayer).performClick();
        idleMainLooper();
        assertEquals(MainActivity.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // Unlike the downloader, the player button also finishes the menu after starting the grid.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void ringtonesOpenTheirLinkAndWithNoAdDueDownloadedFilesOpensAtOnce() {
        menu.findViewById(R.id.btn_dwn).performClick();
        idleMainLooper();
        // Drains the grid intent so the next read returns the intent from the ringtone button.
        shadowOf(menu).getNextStartedActivity();
        menu.findViewById(R.id.btn_ringtones).performClick();
        Intent ringtones = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, ringtones.getAction());
        // The ringtone button opens a VIEW intent for a web page right away, with no ad wait.
        assertEquals("app.toneshub.com", ringtones.getData().getHost());

        // The ad was shown on the downloader's click, so this one goes straight on.
        menu.findViewById(R.id.downloaded_files).performClick();
        assertEquals(DownloadedFiles.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }
}
