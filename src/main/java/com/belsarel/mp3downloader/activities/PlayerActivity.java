/*
 * Plays one track at a time from a list handed in through the launching Intent, and lets the user
 * step through the list, toggle repeat and download the current track. onCreate reads the list and
 * start index, calls startMusic and wires every button. Most buttons show a full-screen ad first
 * when one is loaded and run their action from the ad's close callback; otherwise they run it at
 * once. Downloads are handed to the system DownloadManager in file_download, while the
 * mDownloadProgress flag, driven by the DownloadFileFromURL task, blocks navigation while that
 * task runs. Playback lives in the CustomMideaPlayer singleton, which startMusic destroys and
 * rebuilds for each track and which onPause and onDestroy pause or destroy.
 */
package com.belsarel.mp3downloader.activities;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belsarel.mp3downloader.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class PlayerActivity extends MdnBaseActivity {

    /**
     * Playlist taken from the Intent extra "alldata" in onCreate; this empty list only holds until
     * then, and every handler indexes it with currentPosition.
     */
    ArrayList<VideoObj> allMusics = new ArrayList<VideoObj>();
    /**
     * Index into allMusics of the track being played; the next and previous handlers keep it
     * between 0 and size - 1, and it defaults to the "pos" extra.
     */
    int currentPosition = 0;
    SeekBar mDownloadProgressBar;
    ImageView splash;
    AnalyticControllerPanel mAnalyticControllerPanel;
    /**
     * True from the task's onPreExecute until onCancelled or onPostExecute; the ringtone, next,
     * previous, downloaded-list and shuffle handlers refuse to act while it is set.
     */
    boolean mDownloadProgress = false;
    /**
     * The running download task, cancelled from the back-warning dialog and from the download
     * button; onPostExecute sets it back to null.
     */
    DownloadFileFromURL mDownloadManager = null;
    /**
     * Repeat toggle; startMusic applies it to each new player, and the completion listener set by
     * the repeat button reads it when a track ends.
     */
    boolean playbackRepeatOnOff = false;
    /**
     * Created lazily by the first file_download so the completion broadcast is registered at most
     * once; onDestroy unregisters it only when it exists.
     */
    DownloadReceiver downloadReceiver = null;

    private long enqueue;
    private DownloadManager dm;

    /**
     * Warning dialog in which the positive "Cancel" button only closes the dialog and the negative
     * "Back" button abandons the download and leaves the screen.
     */
    private void DownloadProgressLosts() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(this);
        builder.setTitle("Warning!!!");
        builder.setMessage("Download Progress will be lost....");

        builder.setPositiveButton("Cancel",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        // Cancels a running download and leaves the screen
        builder
                .setNegativeButton("Back",
                        new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // The null check lets "Back" work even when no task object was
                                // assigned.
                                if (mDownloadManager != null)
                                    mDownloadManager.cancel(true);
                                dialog.dismiss();
                                exitScreens();
                            }
                        });

        // Create the Alert dialog
        AlertDialog alert = builder.create();

        // Show the Alert Dialog box
        alert.show();
    }

    /**
     * Leaves the screen, showing a loaded full-screen ad first and finishing only from its close
     * callback; with no ad loaded it finishes at once.
     */
    private void exitScreens() {
        if (adControllerPanel.isLoaded()) {
            adControllerPanel.show();
            adControllerPanel
                    .LoadFullScreenAddClass(this);
            adControllerPanel.setAdListener(new AdControllerPanel_test.CAdListener() {

                @Override
                public void onAdClosed() {
                    finish();
                }

            });
        } else
            finish();
    }


    /**
     * Same ad gate as exitScreens, but hands off to the default back handling.
     * PlayerActivity.super is needed because a plain super inside the anonymous listener would
     * refer to the listener's own superclass.
     */
    @Override
    public void onBackPressed() {
        if (adControllerPanel.isLoaded()) {
            adControllerPanel.show();
            adControllerPanel
                    .LoadFullScreenAddClass(this);
            adControllerPanel.setAdListener(new AdControllerPanel_test.CAdListener() {

                @Override
                public void onAdClosed() {
                    PlayerActivity.super.onBackPressed();
                }

            });
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.player_screen);
        mAnalyticControllerPanel = new AnalyticControllerPanel(this);
        // Records the screen start under the "downloader_screen" category.
        if (mAnalyticControllerPanel != null)
            mAnalyticControllerPanel.pushToAnalytic("downloader_screen",
                    "start");
        mDownloadProgressBar = (SeekBar) findViewById(R.id.dwn_progress);

        // Ringtone button: while a download runs it only shows a toast; otherwise it logs
        // "toneshub" and calls callForToneshub, after the ad closes when an ad is loaded.
        findViewById(R.id.ringtonebtn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (mDownloadProgress) {
                    Toast.makeText(PlayerActivity.this,
                            "Download On Progress, Please Wait",
                            Toast.LENGTH_SHORT).show();
                } else {

                    if (mAnalyticControllerPanel != null)
                        mAnalyticControllerPanel.pushToAnalytic("downloader_screen",
                                "toneshub");
                    if (adControllerPanel.isLoaded()) {
                        adControllerPanel.show();
                        adControllerPanel
                                .LoadFullScreenAddClass(PlayerActivity.this);
                        adControllerPanel.setAdListener(new AdControllerPanel_test.CAdListener() {

                            @Override
                            public void onAdClosed() {
                                adControllerPanel.callForToneshub();
                            }

                        });
                    } else {
                        adControllerPanel.callForToneshub();
                    }
                }

            }
        });

        // adControllerPanel is inherited from MdnBaseActivity; here it fills the addview layout
        // with a banner.
        adControllerPanel.LoadBanner(this,
                (LinearLayout) findViewById(R.id.addview));

        // Loading or starting the shake animation is wrapped so that a failure only prints a stack
        // trace and onCreate goes on wiring the buttons.
        try {
            findViewById(R.id.gift_ad).startAnimation(
                    AnimationUtils.loadAnimation(this, R.anim.shaake_anim));
        } catch (Exception e) {
            e.printStackTrace();
        }

        findViewById(R.id.gift_ad).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The gift button only asks the trigger-ads controller to show an ad; the close
                // callback is empty, so nothing follows the ad.
                adControllerPanel.getTriggerAdsController().showOnAdLoad(new CustomAdControllerPanel.CustomAdListener() {

                    @Override
                    public void onAdClosed() {

                    }
                }, true);
            }
        });
        // The start index falls back to 0 when "pos" is absent. startMusic indexes allMusics right
        // away, so the caller must pass a list with an entry at that index.
        currentPosition = getIntent().getIntExtra("pos", 0);
        allMusics = (ArrayList<VideoObj>) getIntent().getSerializableExtra(
                "alldata");
        startMusic();

        // The "dwn" extra marks the track as already downloaded. This runs after startMusic, which
        // resets the icon, so the downloaded icon and hidden progress bar set here are what the
        // user sees.
        if (getIntent().getBooleanExtra("dwn", false)) {
            ((ImageView) findViewById(R.id.download_misc))
                    .setImageResource(R.drawable.downloaded_icon);
            mDownloadProgressBar.setVisibility(View.INVISIBLE);
            allMusics.get(currentPosition).isDownloaded = true;
        }

        // Download button, three cases: a task in progress is cancelled; an already-downloaded
        // track only gets a toast; otherwise the download is enqueued, after the ad closes when
        // one is loaded.
        findViewById(R.id.download_misc).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        clickAnimation(v);
                        if (mDownloadProgress) {
                            mDownloadManager.cancel(true);
                            Toast.makeText(PlayerActivity.this,
                                    "Downloading Canceled", Toast.LENGTH_SHORT)
                                    .show();

                        } else if (allMusics.get(currentPosition).isDownloaded) {
                            Toast.makeText(PlayerActivity.this,
                                    "File Already Downloaded",
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            if (adControllerPanel.isLoaded()) {
                                adControllerPanel.show();
                                adControllerPanel
                                        .LoadFullScreenAddClass(PlayerActivity.this);
                                adControllerPanel
                                        .setAdListener(new AdControllerPanel_test.CAdListener() {

                                            @Override
                                            public void onAdClosed() {
                                                file_download();
                                                Toast.makeText(
                                                        PlayerActivity.this,
                                                        "Downloading started...",
                                                        Toast.LENGTH_SHORT)
                                                        .show();
                                            }
                                        });
                            } else {
                                Toast.makeText(PlayerActivity.this,
                                        "Downloading started...",
                                        Toast.LENGTH_SHORT).show();
                                file_download();
                            }


                            // The track is marked downloaded and the icon swapped right away,
                            // before the ad closes or the transfer finishes, so a second tap
                            // reports "File Already Downloaded" instead of enqueueing a second
                            // request.
                            allMusics.get(currentPosition).isDownloaded = true;
                            ((ImageView) findViewById(R.id.download_misc))
                                    .setImageResource(R.drawable.downloaded_icon);

                        }
                    }
                });

        findViewById(R.id.back_list).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Next button: moves forward only while currentPosition + 1 < size. With 5 tracks at index
        // 4 the check 5 < 5 fails, so nothing changes and the current track keeps playing.
        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDownloadProgress) {
                    Toast.makeText(PlayerActivity.this,
                            "Download On Progress, Please Wait",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // When an ad is shown, the bounds check and the track change run only in
                    // onAdClosed, using the position as it is when the ad closes.
                    if (adControllerPanel.isLoaded()) {
                        adControllerPanel.show();
                        adControllerPanel
                                .LoadFullScreenAddClass(PlayerActivity.this);
                        adControllerPanel.setAdListener(new AdControllerPanel_test.CAdListener() {

                            @Override
                            public void onAdClosed() {
                                if (currentPosition + 1 < allMusics.size()) {
                                    currentPosition++;
                                    startMusic();
                                }
                            }
                        });
                    } else {
                        if (currentPosition + 1 < allMusics.size()) {
                            currentPosition++;
                            startMusic();
                        }
                    }
                    // The click animation runs at once, even while the track change still waits on
                    // the ad.
                    clickAnimation(v);
                }
            }
        });

        // Previous button: steps back unless already at index 0; from index 3 it moves to 2 and
        // rebuilds the player for that track.
        findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDownloadProgress) {
                    Toast.makeText(PlayerActivity.this,
                            "Download On Progress, Please Wait",
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (adControllerPanel.isLoaded()) {
                        adControllerPanel.show();
                        adControllerPanel
                                .LoadFullScreenAddClass(PlayerActivity.this);
                        adControllerPanel.setAdListener(new AdControllerPanel_test.CAdListener() {

                            @Override
                            public void onAdClosed() {
                                if (currentPosition != 0) {
                                    currentPosition--;
                                    startMusic();
                                }
                            }
                        });
                    } else {
                        if (currentPosition != 0) {
                            currentPosition--;
                            startMusic();
                        }


                    }
                    clickAnimation(v);
                }
            }
        });
        // Opens the downloaded-files list through showDownload, gated by the same download check
        // and ad as the other buttons.
        findViewById(R.id.downloaded_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDownloadProgress) {
                    Toast.makeText(PlayerActivity.this,
                            "Download On Progress, Please Wait",
                            Toast.LENGTH_SHORT).show();
                } else {

                    if (adControllerPanel.isLoaded()) {
                        adControllerPanel.show();
                        adControllerPanel
                                .LoadFullScreenAddClass(PlayerActivity.this);
                        adControllerPanel.setAdListener(new AdControllerPanel_test.CAdListener() {

                            @Override
                            public void onAdClosed() {
                                showDownload();
                            }
                        });
                    } else {
                        showDownload();
                    }
                    clickAnimation(v);
                }
            }
        });

        // Calls startMusic with currentPosition unchanged, so the current track's player is
        // rebuilt and starts from the beginning.
        findViewById(R.id.shuffle).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mDownloadProgress) {
                    Toast.makeText(PlayerActivity.this,
                            "Download On Progress, Please Wait",
                            Toast.LENGTH_SHORT).show();
                } else {

                    startMusic();

                }
            }
        });

        // Repeat button acts only while a player instance exists. It flips the flag, swaps the
        // icon between pressed and normal, and sets looping on the live player.
        findViewById(R.id.repeat).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CustomMideaPlayer.getInstance() != null) {
                    playbackRepeatOnOff = !playbackRepeatOnOff;
                    ((ImageView) findViewById(R.id.repeat))
                            .setImageResource(playbackRepeatOnOff ? R.drawable.repeat_on_pressed
                                    : R.drawable.repeat);
                    CustomMideaPlayer.getInstance().getMedia().setLooping(playbackRepeatOnOff);
                    // The completion listener reads playbackRepeatOnOff when a track ends and sets
                    // looping again: with repeat on it restarts the track; with repeat off it
                    // destroys the player object.
                    CustomMideaPlayer
                            .getInstance()
                            .getMedia()
                            .setOnCompletionListener(
                                    new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            CustomMideaPlayer.getInstance()
                                                    .getMedia().setLooping(
                                                    playbackRepeatOnOff);
                                            if (playbackRepeatOnOff)
                                                CustomMideaPlayer.getInstance()
                                                        .getMedia().start();
                                            else
                                                CustomMideaPlayer.getInstance()
                                                        .destroyObj();
                                        }
                                    });
                    clickAnimation(v);
                }
            }
        });
    }

    /**
     * Makes sure Util.PATH_TO_SAVE exists, logs the click and registers the completion receiver
     * once. It then enqueues a DownloadManager request for the current track's getLinkMp4 URL over
     * Wi-Fi or mobile data but not roaming, saved in the public external directory "/mpdFree" as
     * the track name plus ".mp3".
     */
    public void file_download() {

        File direct = new File(Util.PATH_TO_SAVE);
        if (!direct.exists()) {
            direct.mkdirs();
        }

        if (mAnalyticControllerPanel != null)
            mAnalyticControllerPanel.pushToAnalytic("downloader_screen",
                    "download_clicked");
        if (downloadReceiver == null) {
            downloadReceiver = new DownloadReceiver();
            registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        }
        DownloadManager dm = (DownloadManager)getSystemService(DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(allMusics.get(currentPosition).getLinkMp4()));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false).setTitle("Downloading")
                .setDescription(allMusics.get(currentPosition).getName())
                .setDestinationInExternalPublicDir("/mpdFree", allMusics.get(currentPosition).getName() + ".mp3");
        dm.enqueue(request);

    }

    /**
     * Resets the download UI, destroys any existing player and builds a new one for
     * allMusics[currentPosition]. The new player is bound to the seek bar, play/pause button and
     * time labels. It then fills in the title and artist and checks whether the track is already
     * on disk.
     */
    private void startMusic() {
        mDownloadProgressBar.setProgress(0);
        ((ImageView) findViewById(R.id.download_misc))
                .setImageResource(R.drawable.download_btn);
        ((TextView) findViewById(R.id.txt_progress))
                .setText("");
        // The old instance is destroyed before getInstance is called with the new track's
        // arguments.
        if (CustomMideaPlayer.getInstance() != null)
            CustomMideaPlayer.getInstance().destroyObj();
        findViewById(R.id.download_misc).setVisibility(View.VISIBLE);
        CustomMideaPlayer.getInstance(PlayerActivity.this,
                (SeekBar) findViewById(R.id.seeking),
                (ImageView) findViewById(R.id.play_pause),
                allMusics.get(currentPosition).getLinkMp4(),
                (TextView) findViewById(R.id.current_time),
                (TextView) findViewById(R.id.total_time));
        // The new track keeps the repeat setting.
        CustomMideaPlayer.getInstance().getMedia().setLooping(playbackRepeatOnOff);

        ((TextView) findViewById(R.id.track_name)).setText(allMusics.get(
                currentPosition).getName());
        ((TextView) findViewById(R.id.artist_name)).setText(allMusics.get(
                currentPosition).getDescription());
        // A track named "Song" counts as downloaded when Util.PATH_TO_SAVE + "/Song.mp3" exists;
        // in that case the icon switches and the progress bar is hidden.
        if (new File(Util.PATH_TO_SAVE + File.separator
                + allMusics.get(currentPosition).getName() + ".mp3").exists()) {
            allMusics.get(currentPosition).isDownloaded = true;
            ((ImageView) findViewById(R.id.download_misc))
                    .setImageResource(R.drawable.downloaded_icon);
            mDownloadProgressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Calls finish before starting DownloadedFiles, so going back from that list does not return
     * to this player.
     */
    public void showDownload() {
        finish();
        startActivity(new Intent(getApplicationContext(),
                DownloadedFiles.class));
    }

    /**
     * Queries the content resolver for the uri's DATA column and returns the first row's value,
     * closing the cursor; returns null when the query gives no cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String picturePath = cursor.getString(column_index);
            cursor.close();
            return picturePath;
        }
        return null;
    }

    /**
     * Releases the player and the download receiver before the activity is torn down, so no
     * completion listener or broadcast outlives it.
     */
    @Override
    protected void onDestroy() {
        if (CustomMideaPlayer.getInstance() != null)
            CustomMideaPlayer.getInstance().destroyObj();
        if (downloadReceiver != null)
            unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }

    /**
     * Only pauses the shared player, keeping it so playback can resume, unlike onDestroy which
     * destroys it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (CustomMideaPlayer.getInstance() != null)
            CustomMideaPlayer.getInstance().pause();
    }

    /**
     * Plays the click effect unless the "anim_off" setting is true; a missing setting reads as
     * false, so the animation plays by default.
     */
    private void clickAnimation(View view) {
        if (!PMSharedPrefUtil.getBooleanSetting(this, "anim_off", false)) {
            Animation fade = AnimationUtils.loadAnimation(this,
                    R.anim.custom_click_effect);
            view.startAnimation(fade);
        }
    }


    /**
     * Registered by file_download for ACTION_DOWNLOAD_COMPLETE broadcasts and unregistered in
     * onDestroy; it matches the action against that constant.
     */
    public class DownloadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
            }
        }
    }

    /**
     * Background download of a URL to a file. f_url[0] is the URL and f_url[1] the base file name;
     * progress is published as percentage strings, and the result is the output path.
     */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            mDownloadProgress = true;
            ((TextView) findViewById(R.id.txt_progress))
                    .setText("Connecting to the server....");
            super.onPreExecute();
        }

        /**
         * Runs instead of onPostExecute once the task is cancelled, including by the catch in
         * doInBackground. It clears the flag, deletes both "<name>.mp3" and "arc_<name>.mp3" for
         * the track at currentPosition, and resets the downloaded flag, icon, text and bar.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            mDownloadProgress = false;
            if (new File(Util.PATH_TO_SAVE + File.separator
                    + allMusics.get(currentPosition).getName() + ".mp3")
                    .exists()) {
                new File(Util.PATH_TO_SAVE + File.separator
                        + allMusics.get(currentPosition).getName() + ".mp3")
                        .delete();
            }
            ((TextView) findViewById(R.id.txt_progress)).setText("");
            if (new File(Util.PATH_TO_SAVE + File.separator + "arc_"
                    + allMusics.get(currentPosition).getName() + ".mp3")
                    .exists()) {
                new File(Util.PATH_TO_SAVE + File.separator + "arc_"
                        + allMusics.get(currentPosition).getName() + ".mp3")
                        .delete();
            }
            allMusics.get(currentPosition).isDownloaded = false;
            ((ImageView) findViewById(R.id.download_misc))
                    .setImageResource(R.drawable.download_btn);
            mDownloadProgressBar.setProgress(0);
        }

        /**
         * Background Async Task to download file
         */
        @Override
        protected String doInBackground(String... f_url) {
            int count;
            // The output path is Util.PATH_TO_SAVE plus the name passed as the second parameter,
            // plus ".mp3".
            String filename = Util.PATH_TO_SAVE + File.separator + f_url[1]
                    + ".mp3";
            try {
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();
                // total size, used for the 0-100% progress
                int lenghtOfFile = conection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(),
                        8192);

                // Output stream
                OutputStream output = new FileOutputStream(filename);

                // The file is copied in 1024-byte chunks from an input stream buffered at 8192
                // bytes.
                byte data[] = new byte[1024];

                // total is a long, so total * 100 cannot overflow int range. For a 2,000,000-byte
                // file at 500,000 bytes read, 500,000 * 100 / 2,000,000 publishes "25".
                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
                return filename;

            } catch (Exception e) {
                // Any exception cancels the task, so the AsyncTask framework calls onCancelled
                // rather than onPostExecute, and that removes the partial files. The path is still
                // returned.
                cancel(true);
            }
            return filename;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            ((TextView) findViewById(R.id.txt_progress))
                    .setText("Downloaded : " + progress[0] + "%");
            // Parses the percentage string published by doInBackground back to an int for the bar,
            // next to the "Downloaded : N%" text.
            mDownloadProgressBar.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * Clears the in-progress flag and task reference. When the task was not cancelled, it
         * deletes the file at the returned path and shows "Download Completed". The track is
         * marked downloaded, with the icon swapped and the bar hidden, only when an "arc_" copy
         * exists under Util.PATH_TO_SAVE.
         */
        @Override
        protected void onPostExecute(String file_url) {
            mDownloadProgress = false;
            mDownloadManager = null;
            if (!isCancelled()) {
                new File(file_url).delete();
                ((TextView) findViewById(R.id.txt_progress))
                        .setText("Download Completed");

                if (new File(Util.PATH_TO_SAVE + File.separator + "arc_"
                        + allMusics.get(currentPosition).getName() + ".mp3").exists()) {
                    allMusics.get(currentPosition).isDownloaded = true;
                    ((ImageView) findViewById(R.id.download_misc))
                            .setImageResource(R.drawable.downloaded_icon);
                    mDownloadProgressBar.setVisibility(View.INVISIBLE);
                }

                super.onPostExecute(file_url);
            }
        }
    }
}
