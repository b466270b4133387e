/*
 * Robolectric tests of PlayerActivity and the shared CustomMideaPlayer it drives: the loading
 * dialog, play and pause, next and previous, shuffle, repeat, stream errors, and downloads through
 * DownloadManager into mpdFree under external storage. ShadowMediaPlayer is told that every source
 * lasts 185 s and prepares in 500 ms, and tests move playback by advancing the main looper's
 * clock. Most tests open the player on two tracks, First and Second, passed as alldata. Every test
 * tears the activity down and deletes First.mp3, so later tests start with no saved file.
 */
package com.belsarel.mp3downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belsarel.mp3downloader.activities.CustomMideaPlayer;
import com.belsarel.mp3downloader.activities.DownloadedFiles;
import com.belsarel.mp3downloader.activities.PMSharedPrefUtil;
import com.belsarel.mp3downloader.activities.PlayerActivity;
import com.belsarel.mp3downloader.activities.Util;
import com.belsarel.mp3downloader.activities.VideoObj;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The streaming player and its download.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private ActivityController<PlayerActivity> controller;
    private PlayerActivity player;

    /**
     * The link ends in the track name, so a download of First is saved as First.mp3 and the
     * saved-file check finds it by that name.
     */
    private static VideoObj track(String name) {
        VideoObj track = new VideoObj();
        track.setName(name);
        track.setDescription(name + " artist");
        track.setLinkMp4("http://ccmixter.org/content/" + name + ".mp3");
        return track;
    }

    @Before
    public void streamsAreThreeMinutesLongAndLoadInHalfASecond() {
        // MediaInfo(185000, 500) gives a 185 s track, shown as 03:05, and a 500 ms prepare delay
        // before playback can start.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(185000, 500));
    }

    private void open(Intent extras) {
        ArrayList<VideoObj> tracks = new ArrayList<VideoObj>();
        tracks.add(track("First"));
        tracks.add(track("Second"));
        // The track list goes in as the Serializable extra alldata, the same key the search and
        // downloaded screens send.
        controller = Robolectric.buildActivity(PlayerActivity.class, extras.putExtra("alldata", tracks)).setup();
        player = controller.get();
        // adcount false keeps later clicks from waiting on an ad. Idling 500 ms covers the prepare
        // delay, so First is playing when open returns.
        PMSharedPrefUtil.setSetting(player, "adcount", false);
        idleMainLooper(500, TimeUnit.MILLISECONDS);
    }

    @After
    public void leave() {
        // Ending the activity stops its player from carrying into the next test. Deleting
        // First.mp3 removes what the download and saved-file tests leave behind.
        controller.pause().stop().destroy();
        new File(Util.PATH_TO_SAVE, "First.mp3").delete();
    }

    /**
     * Icons are compared by the resource id their drawable was created from.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString();
    }

    /**
     * Needs a current instance; tests where the player ends check getInstance for null instead.
     */
    private boolean playing() {
        return CustomMideaPlayer.getInstance().getMedia().isPlaying();
    }

    @Test
    public void theTrackStreamsAfterItsLoadingDialogAndPausesAndResumes() {
        ArrayList<VideoObj> tracks = new ArrayList<VideoObj>();
        tracks.add(track("First"));
        controller = Robolectric.buildActivity(PlayerActivity.class, new Intent().putExtra("alldata", tracks)).setup();
        player = controller.get();
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // Built without open(), so the loading dialog is caught while it still shows.
        assertEquals("Loading Music...", shadowOf(loading).getMessage().toString());

        // 5.5 s of clock passes the 500 ms prepare. Playback has started, 185000 ms formats as
        // 03:05, and the current time is still below ten seconds, so it reads 00:0x.
        idleMainLooper(5500, TimeUnit.MILLISECONDS);
        assertFalse(loading.isShowing());
        assertTrue(playing());
        assertEquals(R.drawable.pause_btn_wht, icon(R.id.play_pause));
        assertEquals("03:05", text(R.id.total_time));
        assertTrue(text(R.id.current_time).startsWith("00:0"));
        assertTrue(((SeekBar) player.findViewById(R.id.seeking)).getProgress() > 0);

        player.findViewById(R.id.play_pause).performClick();
        assertFalse(playing());
        assertEquals(R.drawable.play_btn_wht, icon(R.id.play_pause));
        player.findViewById(R.id.play_pause).performClick();
        assertTrue(playing());
    }

    @Test
    public void nextAndPreviousStayWithinTheList() {
        open(new Intent());
        // Previous on the first track stays on First. Two nexts from First stop at Second, the
        // last track, showing its title and artist.
        player.findViewById(R.id.previous).performClick();
        idleMainLooper();
        assertEquals("First", text(R.id.track_name));
        player.findViewById(R.id.next).performClick();
        idleMainLooper();
        player.findViewById(R.id.next).performClick();
        idleMainLooper();
        assertEquals("Second", text(R.id.track_name));
        assertEquals("Second artist", text(R.id.artist_name));
        player.findViewById(R.id.previous).performClick();
        idleMainLooper();
        assertEquals("First", text(R.id.track_name));
    }

    @Test
    public void shuffleRestartsAndRepeatLoopsTheTrack() {
        open(new Intent());
        CustomMideaPlayer first = CustomMideaPlayer.getInstance();
        player.findViewById(R.id.shuffle).performClick();
        // Shuffle replaces the shared player with a new instance but stays on First; the 500 ms
        // idle lets the new one prepare.
        assertNotSame(first, CustomMideaPlayer.getInstance());
        assertEquals("First", text(R.id.track_name));
        idleMainLooper(500, TimeUnit.MILLISECONDS);

        player.findViewById(R.id.repeat).performClick();
        assertEquals(R.drawable.repeat_on_pressed, icon(R.id.repeat));
        // With repeat on, 186 s passes the 185 s end, yet the track is still playing, so it
        // looped.
        idleMainLooper(186, TimeUnit.SECONDS);
        assertTrue(playing());

        // The next track repeats too, until repeat is turned off.
        player.findViewById(R.id.next).performClick();
        // 186500 ms is the 500 ms prepare of the next track plus 186 s, which is past its end, and
        // it still plays.
        idleMainLooper(186500, TimeUnit.MILLISECONDS);
        assertTrue(playing());
        player.findViewById(R.id.repeat).performClick();
        assertEquals(R.drawable.repeat, icon(R.id.repeat));
        // With repeat off, the track ends within 186 s and the shared instance is gone.
        idleMainLooper(186, TimeUnit.SECONDS);
        assertNull(CustomMideaPlayer.getInstance());
    }

    /** As on a device, stop() throws on an idle player and after an error. */
    @Implements(MediaPlayer.class)
    public static class DeviceMediaPlayer extends ShadowMediaPlayer {
        @Implementation
        @Override
        protected void _stop() {
            if (getState() == State.IDLE || getState() == State.ERROR)
                throw new IllegalStateException("stop() in " + getState());
            super._stop();
        }
    }

    @Test
    @Config(shadows = DeviceMediaPlayer.class)
    public void aStreamErrorOrABadLinkEndsThePlayerWithoutACrash() throws Exception {
        // Every stream reports an error 1000 ms into playback, and Second's URL throws IOException
        // when set as the data source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(185000, 500);
            info.scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://ccmixter.org/content/Second.mp3"),
                new IOException("unreachable"));
        open(new Intent());
        // open() idled 500 ms and started First, and one more second reaches the error at 1000 ms
        // of play. The player is then gone, and the button shows play.
        idleMainLooper(1, TimeUnit.SECONDS);
        assertNull(CustomMideaPlayer.getInstance());
        assertEquals(R.drawable.play_btn_wht, icon(R.id.play_pause));

        player.findViewById(R.id.next).performClick();
        idleMainLooper();
        // Next tries Second, whose link throws, and no loading dialog is left showing; previous
        // still goes back to First.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        player.findViewById(R.id.previous).performClick();
        idleMainLooper();
        assertEquals("First", text(R.id.track_name));
    }

    @Test
    public void downloadEnqueuesTheTrackIntoMpdFreeOnce() {
        open(new Intent());
        player.findViewById(R.id.download_misc).performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) player.getSystemService(Context.DOWNLOAD_SERVICE));
        // One click enqueues a single request from First's link to mpdFree/First.mp3 and switches
        // the icon to downloaded; a second click only toasts, and the count stays 1.
        assertEquals(1, downloads.getRequestCount());
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("http://ccmixter.org/content/First.mp3", shadowOf(request).getUri().toString());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "mpdFree/First.mp3").getPath(),
                shadowOf(request).getDestination().getPath());
        assertEquals(R.drawable.downloaded_icon, icon(R.id.download_misc));

        player.findViewById(R.id.download_misc).performClick();
        assertEquals("File Already Downloaded", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.getRequestCount());
    }

    @Test
    public void aTrackAlreadySavedShowsAsDownloaded() throws Exception {
        // A file already named after the track marks it downloaded when the player opens, with the
        // progress view hidden.
        new File(Util.PATH_TO_SAVE).mkdirs();
        new File(Util.PATH_TO_SAVE, "First.mp3").createNewFile();
        open(new Intent());
        assertEquals(R.drawable.downloaded_icon, icon(R.id.download_misc));
        assertEquals(View.INVISIBLE, player.findViewById(R.id.dwn_progress).getVisibility());
    }

    @Test
    public void downloadedLeavesForTheDownloadedFilesAndPauseStopsTheSound() {
        open(new Intent());
        // Pausing the activity pauses the sound. The downloaded button then starts DownloadedFiles
        // and finishes the player.
        controller.pause();
        assertFalse(playing());
        player.findViewById(R.id.downloaded_btn).performClick();
        assertEquals(DownloadedFiles.class.getName(),
                shadowOf(player).getNextStartedActivity().getComponent().getClassName());
        assertTrue(player.isFinishing());
    }
}
