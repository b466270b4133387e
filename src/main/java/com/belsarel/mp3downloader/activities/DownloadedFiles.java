/*
 * Lists the files saved in the app's download folder and lets the user play, delete or remove them
 * all. onCreate relies on the base activity to create the ad controller and start an interstitial
 * load, then adds a banner and wires the buttons. getListFiles rescans the folder into
 * allMusicDetails and showList binds it; each delete rescans afterwards so the list follows the
 * disk. Back, Play and the gift button show a loaded interstitial first and request the next one.
 * Back and Play then continue from the ad's close callback, while the gift button's callback does
 * nothing.
 */
package com.belsarel.mp3downloader.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belsarel.mp3downloader.R;
import com.belsarel.mp3downloader.activities.AdControllerPanel_test.CAdListener;

import java.io.File;
import java.util.ArrayList;

public class DownloadedFiles extends MdnBaseActivity {
    ListView listview;
    @SuppressWarnings("rawtypes")
	ArrayList<VideoObj> allMusicDetails = new ArrayList<VideoObj>();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.downloaded_list);

        // adControllerPanel is created in super.onCreate, so that call must stay first.
        adControllerPanel.LoadBanner(this,(LinearLayout)findViewById(R.id.addview));
        getListFiles();
        findViewById(R.id.ringtonebtn).setOnClickListener (new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://ringtones.example/?cid=CAMPAIGN_ID"));
                startActivity(myIntent);
            }
        });
        findViewById(R.id.back_list).setOnClickListener (new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        findViewById(R.id.delete_all).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                DeleteAllFiles();
            }
        });
        try {
            findViewById(R.id.gift_ad).startAnimation(AnimationUtils.loadAnimation(this, R.anim.shaake_anim));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.gift_ad).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adControllerPanel.isLoaded()) {
                    // A loaded ad is shown, a fresh one is requested for next time, and the close
                    // is ignored.
                    adControllerPanel.show();
                    adControllerPanel.LoadFullScreenAddClass(DownloadedFiles.this);
                    adControllerPanel.setAdListener(new CAdListener() {
                        @Override
                        public void onAdClosed() {
                        }
                    });
                } else {
                    Toast.makeText(getApplicationContext(), "Not Available", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Leaving waits for the ad to close so it shows over this screen; without a loaded ad the
        // activity finishes at once.
        if (adControllerPanel.isLoaded()) {
            adControllerPanel.show();
            adControllerPanel.LoadFullScreenAddClass(DownloadedFiles.this);
            adControllerPanel.setAdListener(new AdControllerPanel_test.CAdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }
    @SuppressWarnings("unchecked")
    private void getListFiles() {
        allMusicDetails.clear();
        // Only plain files directly inside the folder are listed and subfolders are skipped.
        // listFiles is null when the folder is missing or unreadable, which leaves the list empty.
        File mainFile = new File(Util.PATH_TO_SAVE + "/");
        File rowFiles[] = mainFile.listFiles();
        if(rowFiles != null)
	        for (File file : rowFiles) {
	            if (!file.isDirectory()) {
	                VideoObj detData = new VideoObj();
	                // The full path is kept as the link so Delete and the player can reach the
	                // file; name and description both hold the bare file name.
	                detData.setLinkMp4(mainFile.getAbsolutePath() + "/" + file.getName());
	                detData.setName(file.getName());
	                detData.setDescription((file.getName()));
	                allMusicDetails.add(detData);
	            }
	        }
        showList();
    }

    private void showList() {

        listview = (ListView) findViewById(R.id.listview);
        // An empty list turns the no_data view into a blue, clickable ringtone link shown in place
        // of the list.
        if (allMusicDetails.size() == 0) {
            listview.setEmptyView(findViewById(R.id.no_data));
            TextView tvtunes=(TextView)findViewById(R.id.no_data);
            tvtunes.setBackgroundColor(Color.BLUE);
            tvtunes.setText("Get Ringtones");
            tvtunes.setText(Html.fromHtml("<a href=http://ringtones.example/?cid=CAMPAIGN_ID>No Data Found (Get Ringtones)</a>"));
            tvtunes.setMovementMethod(LinkMovementMethod.getInstance());
            tvtunes.setLinksClickable(true);
            tvtunes.setAutoLinkMask(Linkify.WEB_URLS);
        } else {
            // Each rescan that finds files binds a new adapter over the same list.
            final UsersAdapter adapter = new UsersAdapter(this, allMusicDetails);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    showUpdateDialog(position);
                }
            });
        }

    }
    void DeleteRecursive(File fileOrDirectory) {
        // Contents go first, depth-first, because File.delete fails on a directory that still has
        // entries. For a folder holding a.mp3 and sub/b.mp3, a.mp3 and b.mp3 go before sub, and
        // the folder itself goes last. A failed delete returns false and is ignored.
        if (fileOrDirectory.isDirectory()) {
            // list() returns null when the directory can't be read; its contents then stay.
            String[] children = fileOrDirectory.list();
            for (int i = 0; children != null && i < children.length; i++) {
                File temp = new File(fileOrDirectory, children[i]);
                if (temp.isDirectory()) {
                    LogUtil.printLog("DeleteRecursive", "Recursive Call" + temp.getPath());
                    DeleteRecursive(temp);
                } else {
                    LogUtil.printLog("DeleteRecursive", "Delete File" + temp.getPath());
                    temp.delete();
                }
            }
        }
        // Also runs for a plain file, so a single file passed in is deleted directly.
        fileOrDirectory.delete();
    }

    @SuppressWarnings("unchecked")

	private void showUpdateDialog(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(allMusicDetails.get(pos).getName());
        builder.setMessage("Delete or play.\nFile Will Be Deleted from your Device permenently.\nAre you sure want to delete?");
        builder.setPositiveButton("Ringtone", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent myIntent = new Intent("android.intent.action.VIEW", Uri.parse("http://ringtones.example/?cid=CAMPAIGN_ID"));
                startActivity(myIntent);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Deletes by the stored path and then rescans so the entry drops out; a file that
                // is already gone just leads to the rescan.
                File ff = new File(allMusicDetails.get(pos).getLinkMp4());
                if (ff.exists()) {
                    ff.delete();
                }
                getListFiles();
                dialog.dismiss();
            }
        });
        builder.setNeutralButton("Play", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (adControllerPanel.isLoaded()) {
                    adControllerPanel.show();
                    adControllerPanel.LoadFullScreenAddClass(DownloadedFiles.this);
                    adControllerPanel.setAdListener(new AdControllerPanel_test.CAdListener() {
                        @Override
                        public void onAdClosed() {
                            // Passes the whole list, the tapped position and dwn=true to
                            // PlayerActivity; the ArrayList goes as a Serializable extra, so each
                            // VideoObj must be serializable.
                            startActivity(new Intent(getApplicationContext(), PlayerActivity.class).putExtra("alldata", allMusicDetails).putExtra("pos", pos).putExtra("dwn", true));
                        }
                    });
                } else {
                    startActivity(new Intent(getApplicationContext(), PlayerActivity.class).putExtra("alldata", allMusicDetails).putExtra("pos", pos).putExtra("dwn", true));
                }
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public class UsersAdapter extends ArrayAdapter<VideoObj> {
        public UsersAdapter(Context context, ArrayList<VideoObj> users) {
            super(context, 0, users);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one; only the file name is shown and the date field
            // is hidden.
            VideoObj user = getItem(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.video_preview, parent, false);
            }
            TextView tvName = (TextView) convertView.findViewById(R.id.file_name);
            TextView tvHome = (TextView) convertView.findViewById(R.id.added_date);
            tvName.setText(user.getName());
            tvHome.setVisibility(View.GONE);
            return convertView;
        }
    }

    private void DeleteAllFiles() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Warning!!!");
        builder.setMessage("Delete All Files From Your Storage!!!!");
        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("Delete All", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Deletes the save folder itself along with everything in it; the rescan then
                // finds no folder and shows the empty view.
                File fileOrDirectory = new File(Util.PATH_TO_SAVE);
                DeleteRecursive(fileOrDirectory);
                getListFiles();
                dialog.dismiss();
            }

        });
        AlertDialog alert = builder.create();
        alert.show();

    }
}
