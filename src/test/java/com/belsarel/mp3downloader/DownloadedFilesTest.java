/*
 * Robolectric tests of DownloadedFiles, which lists the files in Util.PATH_TO_SAVE. Each test
 * empties that folder, creates empty files with the given names, builds the screen, and then reads
 * the ListView adapter's VideoObj rows or taps a row to get its AlertDialog. In a row's dialog,
 * the negative button deletes the file and the neutral button plays it. In the delete-all dialog,
 * only the negative button deletes. An empty or missing folder shows the ringtone link text.
 */
package com.belsarel.mp3downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsarel.mp3downloader.activities.DownloadedFiles;
import com.belsarel.mp3downloader.activities.PMSharedPrefUtil;
import com.belsarel.mp3downloader.activities.PlayerActivity;
import com.belsarel.mp3downloader.activities.Util;
import com.belsarel.mp3downloader.activities.VideoObj;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The downloaded-files list.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadedFilesTest {

    private final File folder = new File(Util.PATH_TO_SAVE);
    private DownloadedFiles screen;

    @Before
    public void emptyTheFolder() {
        // Files left by an earlier test would appear as extra rows. listFiles is only called when
        // the folder exists as a directory.
        if (folder.isDirectory())
            for (File file : folder.listFiles())
                file.delete();
    }

    /**
     * The files must exist before the screen is built, because the list is filled during setup.
     * Setting adcount false afterwards makes the next isLoaded false, as AdsTest shows, so a tap
     * is not held behind an ad.
     */
    private void open(String... names) throws Exception {
        folder.mkdirs();
        for (String name : names)
            new File(folder, name).createNewFile();
        screen = Robolectric.buildActivity(DownloadedFiles.class).setup().get();
        PMSharedPrefUtil.setSetting(screen, "adcount", false);
    }

    /**
     * A TreeSet makes the comparison independent of list order; a null adapter gives an empty set.
     */
    private Set<String> listed() {
        ListAdapter rows = ((ListView) screen.findViewById(R.id.listview)).getAdapter();
        Set<String> names = new TreeSet<String>();
        for (int i = 0; rows != null && i < rows.getCount(); i++)
            names.add(((VideoObj) rows.getItem(i)).getName());
        return names;
    }

    /**
     * performItemClick needs a row view, so one is built straight from the adapter. The click goes
     * to the list's item listener, which opens that row's dialog.
     */
    private AlertDialog tapRow(int position) {
        ListView list = screen.findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void assertRingtoneLink() {
        TextView noData = screen.findViewById(R.id.no_data);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("No Data Found (Get Ringtones)", noData.getText().toString());
    }

    @Test
    public void theSavedFilesAreListedByName() throws Exception {
        open("a.mp3", "b.mp3");
        assertEquals(Set.of("a.mp3", "b.mp3"), listed());
    }

    @Test
    public void deleteRemovesTheTappedFileAndListsAgain() throws Exception {
        open("a.mp3", "b.mp3");
        // The first row depends on the directory listing order, so the tapped name is recorded
        // rather than assumed to be a.mp3.
        String tapped = ((VideoObj) ((ListView) screen.findViewById(R.id.listview)).getAdapter().getItem(0)).getName();
        // The negative button deletes the file; idling lets the screen list the folder again,
        // leaving exactly one row.
        tapRow(0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertFalse(new File(folder, tapped).exists());
        assertEquals(1, listed().size());
        assertFalse(listed().contains(tapped));
    }

    @Test
    public void playOpensThePlayerOnTheDownloadedFile() throws Exception {
        open("a.mp3", "b.mp3");
        // The neutral button plays row 1. The player intent carries pos 1, dwn true and the whole
        // list, and each item's link is its file's absolute path.
        tapRow(1).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idleMainLooper();
        Intent player = shadowOf(screen).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("pos", -1));
        assertTrue(player.getBooleanExtra("dwn", false));
        ArrayList<?> tracks = (ArrayList<?>) player.getSerializableExtra("alldata");
        assertEquals(new File(folder, ((VideoObj) tracks.get(1)).getName()).getAbsolutePath(),
                ((VideoObj) tracks.get(1)).getLinkMp4());
    }

    @Test
    public void deleteAllAsksThenRemovesTheFolder() throws Exception {
        open("a.mp3", "b.mp3");
        screen.findViewById(R.id.delete_all).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // The positive answer keeps both files. Only the second dialog's negative answer removes
        // the folder and brings up the ringtone link.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleMainLooper();
        assertEquals(2, listed().size());
        screen.findViewById(R.id.delete_all).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleMainLooper();
        assertFalse(folder.exists());
        assertRingtoneLink();
    }

    @Test
    public void anEmptyFolderShowsTheRingtoneLinkAndGiftSaysNotAvailable() throws Exception {
        // open() with no names still creates the folder, so this is an existing but empty
        // directory. The gift button then only toasts "Not Available".
        open();
        assertRingtoneLink();
        screen.findViewById(R.id.gift_ad).performClick();
        assertEquals("Not Available", ShadowToast.getTextOfLatestToast());
    }
}
