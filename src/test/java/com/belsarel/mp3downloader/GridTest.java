/*
 * Robolectric tests of the genre grid that MainActivity hosts: its tiles and banner, the
 * click-effect delay, the anim_off checkbox, the downloaded button, the dark theme, and pausing a
 * track already playing. Before a click, each test sets adcount false so the click is not held for
 * an ad, then pops the next started intent. A tile starts MdnMainActivity with the genre name as
 * mType and the tile number minus one as indx.
 */
package com.belsarel.mp3downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.afollestad.appthemeengine.Config;
import com.belsarel.mp3downloader.activities.CustomMideaPlayer;
import com.belsarel.mp3downloader.activities.DownloadedFiles;
import com.belsarel.mp3downloader.activities.MainActivity;
import com.belsarel.mp3downloader.activities.MdnMainActivity;
import com.belsarel.mp3downloader.activities.PMSharedPrefUtil;
import com.belsarel.mp3downloader.utils.NavigationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The genre grid that MainActivity hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class GridTest {

    /**
     * setup() runs create, start and resume, so the fragment, its tiles and its banner exist on
     * return.
     */
    private static MainActivity grid() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each call pops one started intent and returns null when none is pending.
     */
    private static Intent next(MainActivity grid) {
        return shadowOf(grid).getNextStartedActivity();
    }

    @Test
    public void theMusicDownloaderIsTheGrid() {
        MainActivity grid = grid();
        NavigationUtils.navigateToMusicDownloader(grid);
        assertEquals(MainActivity.class.getName(), next(grid).getComponent().getClassName());
        // Tile 2 is labelled jazz, and addview holds exactly one child, the banner.
        assertEquals("jazz", ((Button) grid.findViewById(R.id.img_item2)).getText().toString());
        assertEquals(1, ((LinearLayout) grid.findViewById(R.id.addview)).getChildCount());
    }

    @Test
    public void aTileOpensItsGenreAfterTheClickEffect() {
        MainActivity grid = grid();
        PMSharedPrefUtil.setSetting(grid, "adcount", false);
        grid.findViewById(R.id.img_item2).performClick();
        // Nothing starts before idling, because the tile waits for its click effect on the main
        // looper. img_item2 then opens jazz at indx 1, its tile number minus one.
        assertNull(next(grid));
        idleMainLooper();
        Intent search = next(grid);
        assertEquals(MdnMainActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("jazz", search.getStringExtra("mType"));
        assertEquals(1, search.getIntExtra("indx", -1));
    }

    @Test
    public void withTheBoxCheckedATileOpensAtOnceAndTheChoiceIsKept() {
        MainActivity grid = grid();
        PMSharedPrefUtil.setSetting(grid, "adcount", false);
        ((CheckBox) grid.findViewById(R.id.chk_menu_wrong)).setChecked(true);
        assertTrue(PMSharedPrefUtil.getBooleanSetting(grid, "anim_off", false));
        grid.findViewById(R.id.img_item11).performClick();
        Intent search = next(grid);
        assertEquals("rap", search.getStringExtra("mType"));
        assertEquals(10, search.getIntExtra("indx", -1));
        assertTrue(((CheckBox) grid().findViewById(R.id.chk_menu_wrong)).isChecked());
    }

    @Test
    public void downloadedOpensTheDownloadedFiles() {
        MainActivity grid = grid();
        PMSharedPrefUtil.setSetting(grid, "adcount", false);
        grid.findViewById(R.id.downloaded_btn).performClick();
        assertEquals(DownloadedFiles.class.getName(), next(grid).getComponent().getClassName());
    }

    private static int background(MainActivity grid) {
        // The fragment's root view is the first child of fragment_container, and its ColorDrawable
        // background changes with the theme.
        View fragment = ((ViewGroup) grid.findViewById(R.id.fragment_container)).getChildAt(0);
        return ((ColorDrawable) fragment.getBackground()).getColor();
    }

    @Test
    public void theDarkThemeColoursTheGridAndTheStatusBar() {
        MainActivity light = grid();
        // commit() writes synchronously, so the next grid built reads dark_theme. Its status bar
        // must equal the engine's primary colour for the dark_theme key and differ from the light
        // grid's.
        PreferenceManager.getDefaultSharedPreferences(light).edit().putBoolean("dark_theme", true).commit();
        MainActivity dark = grid();
        assertEquals(Config.primaryColor(dark, "dark_theme"), dark.getWindow().getStatusBarColor());
        assertNotEquals(light.getWindow().getStatusBarColor(), dark.getWindow().getStatusBarColor());
        assertNotEquals(background(light), background(dark));
    }

    @Test
    public void openingTheGridPausesAPlayingTrack() {
        // Every source reports 60000 ms long and ready after a 0 ms prepare, so one idle starts
        // the track and isPlaying becomes true.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Activity player = Robolectric.buildActivity(Activity.class).setup().get();
        // A shared player is started on a URL so that building a grid can be seen to pause it.
        // destroyObj at the end keeps it from carrying into other tests.
        CustomMideaPlayer.getInstance(player, null, new ImageView(player), "http://ccmixter.org/a.mp3", null, null);
        idleMainLooper();
        assertTrue(MusicPlayer.isPlaying());
        grid();
        assertFalse(MusicPlayer.isPlaying());
        CustomMideaPlayer.getInstance().destroyObj();
    }
}
