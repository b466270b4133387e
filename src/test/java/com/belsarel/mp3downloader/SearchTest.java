/*
 * Robolectric tests of MdnMainActivity's ccMixter search, run against a CcMixterServer that is
 * started before each test and stopped after it. The screen is opened the way the grid opens it,
 * with mType jazz and indx 1. The search runs through ArcMusicApi, and one idle of the main looper
 * puts its result into the list. Typed words replace the genre, an empty box searches music, and
 * an empty result or an unreachable server shows the ringtone link text.
 */
package com.belsarel.mp3downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belsarel.mp3downloader.activities.ArcMusicApi;
import com.belsarel.mp3downloader.activities.MdnMainActivity;
import com.belsarel.mp3downloader.activities.PMSharedPrefUtil;
import com.belsarel.mp3downloader.activities.PlayerActivity;
import com.belsarel.mp3downloader.activities.VideoObj;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubs.CcMixterServer;

/**
 * The ccMixter search and its results, against the query server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private CcMixterServer ccMixter;
    private MdnMainActivity search;

    @Before
    public void openTheJazzSearch() throws Exception {
        ccMixter = CcMixterServer.start();
        // The search runs in the test's thread, and its result comes back through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        search = Robolectric.buildActivity(MdnMainActivity.class,
                new Intent().putExtra("mType", "jazz").putExtra("indx", 1)).setup().get();
        idleMainLooper();
        // Set after the first search so that clicking a row opens the player without an ad in
        // between.
        PMSharedPrefUtil.setSetting(search, "adcount", false);
    }

    @After
    public void stopTheServer() {
        ccMixter.stop();
    }

    /**
     * A List, not a set, because the tests assert the order of the results.
     */
    private List<String> titles() {
        ListAdapter rows = ((ListView) search.findViewById(R.id.listview)).getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; rows != null && i < rows.getCount(); i++)
            titles.add(((VideoObj) rows.getItem(i)).getName());
        return titles;
    }

    /**
     * Fills the box and taps search; idling delivers the new result to the list.
     */
    private void searchFor(String words) {
        ((EditText) search.findViewById(R.id.search_text)).setText(words);
        search.findViewById(R.id.search_btn).performClick();
        idleMainLooper();
    }

    private void assertNoDataLink() {
        TextView noData = search.findViewById(R.id.no_data);
        assertEquals(View.VISIBLE, noData.getVisibility());
        assertEquals("No Data Found (Get Ringtones)", noData.getText().toString());
    }

    @Test
    public void theGenreIsSearchedAndListedWithItsIcon() {
        // The jazz search lists two titles in server order. Row 1 shows its artist, moonlight, in
        // added_date and the jazz drawable as its icon.
        assertEquals(List.of("Blue Note Remix", "Late Night Jazz"), titles());
        ListView list = search.findViewById(R.id.listview);
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("moonlight", ((TextView) row.findViewById(R.id.added_date)).getText().toString());
        assertEquals(R.drawable.jazz, shadowOf(((ImageView) row.findViewById(R.id.image_preview))
                .getDrawable()).getCreatedFromResId());
        // The first mp3 of the upload, past its flac.
        assertEquals("http://ccmixter.org/content/moonlight/moonlight_-_Late_Night_Jazz.mp3",
                ((VideoObj) list.getAdapter().getItem(1)).getLinkMp4());
    }

    @Test
    public void typedWordsAreSearchedAndAnEmptyBoxSearchesMusic() {
        // Each title matches one of the two typed words. An empty box falls back to searching
        // music.
        searchFor("thunder rain");
        assertEquals(List.of("Heavy Metal Thunder", "Love in the Rain"), titles());
        searchFor("");
        assertEquals(List.of("Folk Tale", "Music Box Melody"), titles());
    }

    @Test
    public void noMatchShowsTheRingtoneLink() {
        // With no match, the adapter is empty and the ringtone link is shown.
        searchFor("nothingmatchesthis");
        assertEquals(List.of(), titles());
        assertNoDataLink();
    }

    @Test
    public void anUnreachableServerShowsTheRingtoneLink() {
        // Stopping the server first makes the opening search fail, and the screen shows the same
        // link as when nothing matches.
        ccMixter.stop();
        search = Robolectric.buildActivity(MdnMainActivity.class,
                new Intent().putExtra("mType", "jazz").putExtra("indx", 1)).setup().get();
        idleMainLooper();
        assertNoDataLink();
    }

    @Test
    public void aFinishedSearchAnswersOnceAndClosesItsDialog() {
        List<ArrayList<VideoObj>> answers = new ArrayList<ArrayList<VideoObj>>();
        // Called directly with a callback that adds to a list, so the number of answers is
        // counted: exactly one answer of two tracks, and the dialog closed.
        new ArcMusicApi(answers::add, search).execute("jazz");
        idleMainLooper();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, answers.size());
        assertEquals(2, answers.get(0).size());
    }

    @Test
    public void aRowOpensThePlayerWithTheListAndPosition() {
        ListView list = search.findViewById(R.id.listview);
        // Row 1 opens the player at pos 1 with the whole two-track list.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        Intent player = shadowOf(search).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1, player.getIntExtra("pos", -1));
        assertEquals(2, ((ArrayList<?>) player.getSerializableExtra("alldata")).size());
    }
}
