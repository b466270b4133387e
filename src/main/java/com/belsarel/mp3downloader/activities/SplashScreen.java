/*
 * Serves as the app's start menu, with buttons that lead to the music downloader, the player,
 * downloaded files, a ringtone call and a gift ad. onCreate builds one banner and one full-screen
 * ad holder and an analytics helper, then screenActionInit wires each button. Most navigation
 * buttons share one pattern: log an analytics event, then either go straight to the target or,
 * when a full-screen ad reports loaded, show it, request the next one, and navigate from the ad's
 * close callback.
 */
package com.belsarel.mp3downloader.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.belsarel.mp3downloader.R;
import com.belsarel.mp3downloader.utils.NavigationUtils;

public class SplashScreen extends Activity {

    /**
     * Shared by every button listener; each shown ad triggers a fresh LoadFullScreenAddClass so
     * the next click can find one ready.
     */
    AdControllerPanel_test adControllerPanel_test;
    AnalyticControllerPanel mAnalyticControllerPanel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is set, so this must
        // precede setContentView or the call throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_main_menu);
        adControllerPanel_test = new AdControllerPanel_test();
        // The banner is placed into the addview container of the layout just set, so this must
        // come after setContentView.
        adControllerPanel_test.LoadBanner(this, (LinearLayout) findViewById(R.id.addview));
        adControllerPanel_test.LoadFullScreenAddClass(this);
        mAnalyticControllerPanel = new AnalyticControllerPanel(this);
        if (mAnalyticControllerPanel != null)
            mAnalyticControllerPanel.pushToAnalytic("SplashScreen", "SplashScreen", "start");
        screenActionInit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Must run after setContentView, since every findViewById here expects the main menu layout to
     * be inflated.
     */
    private void screenActionInit() {
        findViewById(R.id.btn_dwn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAnalyticControllerPanel != null)
                    mAnalyticControllerPanel.pushToAnalytic("SplashScreen", "SplashScreen", "download");

                // Navigation waits for the ad's onAdClosed when an ad is ready; otherwise it
                // happens at once, so the user reaches the same screen either way.
                if (adControllerPanel_test.isLoaded()) {
                    adControllerPanel_test.show();
                    adControllerPanel_test.LoadFullScreenAddClass(SplashScreen.this);
                    adControllerPanel_test.setAdListener(new AdControllerPanel_test.CAdListener() {
                        @Override
                        public void onAdClosed() {
                            NavigationUtils.navigateToMusicDownloader(SplashScreen.this);
                        }
                    });
                } else
                    NavigationUtils.navigateToMusicDownloader(SplashScreen.this);
            }
        });
        // Unlike the downloader and downloaded-files buttons, this path calls finish(), so going
        // back from MainActivity does not return to this menu.
        findViewById(R.id.btn_mplayer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAnalyticControllerPanel != null)
                    mAnalyticControllerPanel.pushToAnalytic("SplashScreen", "SplashScreen", "mPlayer");
                if (adControllerPanel_test.isLoaded()) {
                    adControllerPanel_test.show();
                    adControllerPanel_test.LoadFullScreenAddClass(SplashScreen.this);
                    adControllerPanel_test.setAdListener(new AdControllerPanel_test.CAdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent myIntent = new Intent(SplashScreen.this, MainActivity.class);
                            startActivity(myIntent);
                            finish();
                        }
                    });
                } else {
                    Intent myIntent = new Intent(SplashScreen.this, MainActivity.class);
                    startActivity(myIntent);
                    finish();
                }
            }
        });

        // Logs no analytics event and never checks for a loaded full-screen ad, unlike the other
        // buttons.
        findViewById(R.id.btn_ringtones).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adControllerPanel_test.callForToneshub();
            }
        });
        // Does not call finish(), so pressing back from DownloadedFiles returns to this menu.
        findViewById(R.id.downloaded_files).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAnalyticControllerPanel != null)
                    mAnalyticControllerPanel.pushToAnalytic("SplashScreen", "SplashScreen", "downloaded");
                if (adControllerPanel_test.isLoaded()) {
                    adControllerPanel_test.show();
                    adControllerPanel_test.LoadFullScreenAddClass(SplashScreen.this);
                    adControllerPanel_test.setAdListener(new AdControllerPanel_test.CAdListener() {
                        @Override
                        public void onAdClosed() {
                            Intent myIntent = new Intent(SplashScreen.this, DownloadedFiles.class);
                            startActivity(myIntent);
                        }
                    });
                } else {
                    Intent myIntent = new Intent(SplashScreen.this, DownloadedFiles.class);
                    startActivity(myIntent);
                }
            }
        });

        // A failure to load or start the shake animation is printed and ignored, so the gift
        // button's click listener below is still attached.
        try {
            findViewById(R.id.gift_ad).startAnimation(AnimationUtils.loadAnimation(this, R.anim.shaake_anim));
        } catch (Exception e) {
            e.printStackTrace();
        }
        findViewById(R.id.gift_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The close listener is empty, so closing this ad leaves the user on the menu.
                adControllerPanel_test.getTriggerAdsController().showOnAdLoad(new CustomAdControllerPanel.CustomAdListener() {
                    @Override
                    public void onAdClosed() {
                    }
                }, true);
            }
        });
    }

}
