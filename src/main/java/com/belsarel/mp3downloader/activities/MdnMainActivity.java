/*
 * Shows a list of music search results and lets the user open one in the player, browse downloaded
 * files, get ringtones or run a new search. A search goes through a new ArcMusicApi, which hands
 * its results back to processFinish. processFinish replaces allMusicDetails and calls showList,
 * which binds UsersAdapter or shows an empty message. Most user actions pass through one gate: if
 * adControllerPanel has a full-screen ad loaded, it is shown, the next ad starts loading, and the
 * action runs from the ad-closed listener; otherwise the action runs at once. The adapter reads
 * selectedItem, which onCreate sets once, to choose the icon on every row.
 */
package com.belsarel.mp3downloader.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belsarel.mp3downloader.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements ArcMusicApi.AsyncResponse so that search results arrive in processFinish.
 */
public class MdnMainActivity extends MdnBaseActivity implements ArcMusicApi.AsyncResponse {


    AnalyticControllerPanel mAnalyticControllerPanel;
    ListView listview;


    /**
     * Eleven genre icons, indexed by selectedItem; every row in the list shows the same icon.
     */
    int[] iconsRes = {
            R.drawable.blues,
            R.drawable.jazz,
            R.drawable.melody,
            R.drawable.alternative_rock,
            R.drawable.classic,
            R.drawable.country,
            R.drawable.rock,
            R.drawable.metal,
            R.drawable.pop,
            R.drawable.folk,
            R.drawable.rap
    };
    /**
     * Index into iconsRes. onCreate overwrites this start value, so it matters only before
     * onCreate runs.
     */
    int selectedItem = 3;
    boolean listsdcard = false;

    protected void openFile(String filePath) {

        Intent target = new Intent(Intent.ACTION_VIEW);
        target.setDataAndType(Uri.fromFile(new File(filePath)), "MIME-TYPE");
        startActivity(target);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mdn_main);

        selectedItem = getIntent().getIntExtra("indx", 0);
        // Keeps the icon index in range. With "indx" missing the value is 0; 11 or -1 falls back
        // to 3, because 11 >= iconsRes.length.
        if (selectedItem >= iconsRes.length || selectedItem < 0)
            selectedItem = 3;

        mAnalyticControllerPanel = new AnalyticControllerPanel(MdnMainActivity.this);
        if (mAnalyticControllerPanel != null) {
            // Records one start event under "music_select" each time the activity is created.
            mAnalyticControllerPanel.pushToAnalytic("music_select", "start");
        }

        findViewById(R.id.back_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });


        // Any exception from loading or starting the shake animation is swallowed, so the rest of
        // onCreate still runs.
        try {
            findViewById(R.id.gift_ad).startAnimation(AnimationUtils.loadAnimation(this, R.anim.shaake_anim));
        } catch (Exception e) {

        }
        findViewById(R.id.gift_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks the trigger ad controller to show an ad once it loads; closing that ad does
                // nothing further.
                adControllerPanel.getTriggerAdsController().showOnAdLoad(new CustomAdControllerPanel.CustomAdListener() {
                    @Override
                    public void onAdClosed() {

                    }
                }, true);
            }
        });

        final ImageView img = (ImageView) findViewById(R.id.file_list);

        // Loads the banner into the addview container and preloads a full-screen ad, so isLoaded
        // can already be true on the first gated click.
        adControllerPanel.LoadBanner(this, (LinearLayout) findViewById(R.id.addview));
        adControllerPanel.LoadFullScreenAddClass(this);
        listview = (ListView) findViewById(R.id.listview);


        findViewById(R.id.ringtonebtn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Shows the loaded ad and starts loading the next one. The listener is
                        // then replaced so that closing this ad opens ringtones; with no ad ready,
                        // ringtones open at once.
                        if (adControllerPanel.isLoaded()) {
                            adControllerPanel.show();
                            adControllerPanel.LoadFullScreenAddClass(MdnMainActivity.this);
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
                });

        findViewById(R.id.downloaded_btn).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Same ad gate as the ringtone button, here leading to DownloadedFiles.
                        if (adControllerPanel.isLoaded()) {
                            adControllerPanel.show();
                            adControllerPanel.LoadFullScreenAddClass(MdnMainActivity.this);
                            adControllerPanel.setAdListener(new AdControllerPanel_test.CAdListener() {

                                @Override
                                public void onAdClosed() {
                                    startActivity(new Intent(getApplicationContext(), DownloadedFiles.class));

                                }

                            });
                        } else {
                            startActivity(new Intent(getApplicationContext(), DownloadedFiles.class));

                        }
                    }
                });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // First search, using the "mType" extra; a null or empty value becomes "music" in
        // searchForMusics.
        searchForMusics(getIntent().getStringExtra("mType"));
        findViewById(R.id.search_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adControllerPanel.isLoaded()) {
                    adControllerPanel.show();
                    adControllerPanel.LoadFullScreenAddClass(MdnMainActivity.this);
                    adControllerPanel.setAdListener(new AdControllerPanel_test.CAdListener() {

                        @Override
                        public void onAdClosed() {
                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(INPUT_METHOD_SERVICE);
                            // getCurrentFocus can be null; a null token is then passed to
                            // hideSoftInputFromWindow.
                            inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null :
                                    getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                            // The search box is read when the ad closes, so text typed while the
                            // ad was up is also searched.
                            searchForMusics(((EditText) findViewById(R.id.search_text)).getText().toString());
                        }

                    });
                } else {
                    InputMethodManager inputManager = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null :
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    searchForMusics(((EditText) findViewById(R.id.search_text)).getText().toString());
                }


            }
        });
    }

    ArrayList<VideoObj> allMusicDetails = new ArrayList<VideoObj>();

    /**
     * Falls back to "music" on null or empty input. Each search builds its own ArcMusicApi, with
     * this activity as the receiver of the results.
     */
    private void searchForMusics(String query) {
        if (query == null || query.length() == 0) {
            query = "music";
        }
        ArcMusicApi arcMusicApi = new ArcMusicApi(MdnMainActivity.this, this);
        arcMusicApi.execute(query);
    }

    private void showList() {
        // An empty result registers no_data as the list's empty view. Its text is set twice; the
        // HTML version replaces the plain one, and LinkMovementMethod makes its link respond to
        // taps.
        if (allMusicDetails.size() == 0) {
            listview.setEmptyView(findViewById(R.id.no_data));
            TextView tvtunes = ((TextView) findViewById(R.id.no_data));
            tvtunes.setText("No Data Found (Get Ringtones)");
            tvtunes.setText(Html.fromHtml("<a href=http://app.toneshub.com/?cid=CAMPAIGN_ID>No Data Found (Get Ringtones)</a>"));
            tvtunes.setMovementMethod(LinkMovementMethod.getInstance());
            tvtunes.setLinksClickable(true);
            tvtunes.setAutoLinkMask(Linkify.WEB_URLS);
        } else {
            // A new adapter and click listener are bound for each non-empty result, so the list
            // always reflects the latest allMusicDetails.
            UsersAdapter adapter = new UsersAdapter(this, allMusicDetails);
            listview.setAdapter(adapter);
            listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    if (mAnalyticControllerPanel != null) {
                        mAnalyticControllerPanel.pushToAnalytic("music_select", "music_list");
                    }

                    if (adControllerPanel.isLoaded()) {
                        adControllerPanel.show();
                        adControllerPanel.LoadFullScreenAddClass(MdnMainActivity.this);
                        adControllerPanel.setAdListener(new AdControllerPanel_test.CAdListener() {

                            @Override
                            public void onAdClosed() {
                                // putExtra takes the ArrayList as a Serializable, so every
                                // VideoObj in it must be serializable for the intent to be
                                // delivered. The player receives the whole list plus the tapped
                                // index.
                                startActivity(new Intent(getApplicationContext(), PlayerActivity.class)
                                        .putExtra("alldata", allMusicDetails)
                                        .putExtra("pos", position));

                            }

                        });
                    } else {
                        startActivity(new Intent(getApplicationContext(), PlayerActivity.class)
                                .putExtra("alldata", allMusicDetails)
                                .putExtra("pos", position));
                    }


                }
            });

        }


    }

    @Override
    protected void onDestroy() {

        // Releases the shared media player instance when this screen is destroyed, so playback
        // does not outlive it.
        if (CustomMideaPlayer.getInstance() != null) {
            CustomMideaPlayer.getInstance().destroyObj();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back presses, including the back_list button, go through the ad gate before finish; with
        // an ad showing, the activity closes only after the ad is dismissed.
        if (adControllerPanel.isLoaded()) {
            adControllerPanel.show();
            adControllerPanel.LoadFullScreenAddClass(MdnMainActivity.this);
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


    @Override
    public void processFinish(ArrayList<VideoObj> output) {
        if (output != null) {
            allMusicDetails.clear();
            // A null result keeps the current list. Otherwise the old list is emptied before the
            // reference moves to the result, so an adapter still bound to the old list shows no
            // rows until showList binds a new one.
            allMusicDetails = output;
        }
        // Runs even when output is null, so the current list is bound again or the empty message
        // is shown.
        showList();
    }


    /**
     * Passes 0 as the layout resource because getView inflates video_preview itself instead of
     * relying on ArrayAdapter's default views.
     */
    public class UsersAdapter extends ArrayAdapter<VideoObj> {
        public UsersAdapter(Context context, ArrayList<VideoObj> users) {
            super(context, 0, users);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            VideoObj user = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null) {
                // Inflates only when no recycled row is offered, so rows scrolled off screen are
                // reused rather than rebuilt.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.video_preview, parent, false);
            }
            // Lookup view for data population
            ImageView thumb = (ImageView) convertView.findViewById(R.id.image_preview);
            // The icon depends only on selectedItem, not on the row's item.
            thumb.setImageResource(iconsRes[selectedItem]);
            TextView tvName = (TextView) convertView.findViewById(R.id.file_name);
            TextView tvHome = (TextView) convertView.findViewById(R.id.added_date);

            // The row's title comes from the item's name and its second line from its description.
            tvName.setText(user.getName());
            tvHome.setText(user.getDescription());
            return convertView;
        }
    }
}
