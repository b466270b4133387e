/*
 * Shows a grid of music-category buttons that open a category screen, plus buttons for downloaded
 * files, going back and a gift ad. onCreateView sets up a banner and a full-screen ad holder and
 * pauses any playing music. onViewCreated applies the saved light or dark theme, binds an
 * animation-off checkbox to a stored setting, and tags each category button with its index. A
 * category click, after an optional click animation, reaches startMusicActivity, which turns the
 * tag into a category name and opens MdnMainActivity, first through an ad when one is loaded.
 * onResume recolours the status bar from the theme config.
 */
package com.belsarel.mp3downloader.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.afollestad.appthemeengine.ATE;
import com.afollestad.appthemeengine.Config;
import com.belsarel.mp3downloader.MusicPlayer;
import com.belsarel.mp3downloader.R;
import com.belsarel.mp3downloader.activities.AdControllerPanel_test;
import com.belsarel.mp3downloader.activities.AnalyticControllerPanel;
import com.belsarel.mp3downloader.activities.CustomAdControllerPanel;
import com.belsarel.mp3downloader.activities.DownloadedFiles;
import com.belsarel.mp3downloader.activities.MdnMainActivity;
import com.belsarel.mp3downloader.activities.PMSharedPrefUtil;
import com.belsarel.mp3downloader.utils.ATEUtils;
import com.belsarel.mp3downloader.utils.Helpers;
import com.belsarel.mp3downloader.utils.PreferencesUtility;

public class MusicDwnFragment extends Fragment {
    public MusicDwnFragment() {

    }

    PreferencesUtility mPreferences;
    /**
     * Position i here pairs with mMusicType[i]; both arrays hold 11 entries, and the index stored
     * as each view's tag is looked up in both.
     */
    int[] mButtons = new int[]{R.id.img_item1, R.id.img_item2, R.id.img_item3, R.id.img_item4, R.id.img_item5, R.id.img_item6,
            R.id.img_item7, R.id.img_item8, R.id.img_item9, R.id.img_item10, R.id.img_item11};

    String[] mMusicType = new String[]{"pop", "jazz", "metal", "love", "classic", "country", "folk",
            "blue", "melody", "fun", "rap"};
    AdControllerPanel_test adControllerPanel;
    AnalyticControllerPanel mAnalyticControllerPanel;
    /**
     * Written on each category click and read inside the ad close callback when the ad closes, not
     * captured at the moment of the click.
     */
    int mSelectedCate = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPreferences = PreferencesUtility.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_mpd, container, false);
        adControllerPanel = new AdControllerPanel_test();
        // The banner container is found in the host activity's layout, not in rootView, so the
        // activity must provide an addview view.
        adControllerPanel.LoadBanner(getActivity(), (LinearLayout) getActivity().findViewById(R.id.addview));
        adControllerPanel.LoadFullScreenAddClass(getActivity());
        // Opening this screen pauses any track that is playing; nothing here resumes it.
        if (MusicPlayer.isPlaying())
            MusicPlayer.playOrPause();
        return rootView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Uses ATE's dark_theme config when the dark_theme preference is set, otherwise
        // light_theme; default is light.
        if (preferences.getBoolean("dark_theme", false))
            ATE.apply(this, "dark_theme");
        else
            ATE.apply(this, "light_theme");
        mAnalyticControllerPanel = new AnalyticControllerPanel(getActivity());
        ((CheckBox) view.findViewById(R.id.chk_menu_wrong)).setChecked(PMSharedPrefUtil.getBooleanSetting(getActivity(), "anim_off", false));
        ((CheckBox) view.findViewById(R.id.chk_menu_wrong)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PMSharedPrefUtil.setSetting(getActivity(), "anim_off", isChecked);
            }
        });
        // Tags run 0 through 10 in mButtons order, and startMusicActivity reads them back to pick
        // the category.
        int i = 0;
        for (int img : mButtons) {
            view.findViewById(img).setTag(i++);

            view.findViewById(img).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View btnview) {
                    // The checkbox is read again on every click, so toggling it takes effect
                    // immediately without rebinding listeners.
                    if (((CheckBox) view.findViewById(R.id.chk_menu_wrong)).isChecked()) {
                        startMusicActivity(btnview);
                    } else {
                        Animation clickEffect = AnimationUtils.loadAnimation(getActivity(), R.anim.custom_click_effect);
                        clickEffect.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            // Navigation is deferred until the click effect finishes, so the user
                            // sees the whole animation before the screen changes.
                            @Override
                            public void onAnimationEnd(Animation animation) {
                                startMusicActivity(btnview);
                            }
                        });

                        btnview.startAnimation(clickEffect);
                    }
                }

            });
        }

        // A failure of the shake animation is printed and ignored, so the gift button below still
        // gets its listener.
        try {
            view.findViewById(R.id.gift_ad).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.shaake_anim));
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.findViewById(R.id.gift_ad).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                adControllerPanel.getTriggerAdsController().showOnAdLoad(new CustomAdControllerPanel.CustomAdListener() {
                    @Override
                    public void onAdClosed() {
                    }
                }, true);
            }
        });
        view.findViewById(R.id.downloaded_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adControllerPanel.isLoaded()) {
                    adControllerPanel.show();
                    adControllerPanel.LoadFullScreenAddClass(getActivity());
                    adControllerPanel.setAdListener(new AdControllerPanel_test.CAdListener() {
                        @Override
                        public void onAdClosed() {
                            startActivity(new Intent(getActivity(), DownloadedFiles.class));
                        }
                    });
                } else
                    startActivity(new Intent(getActivity(), DownloadedFiles.class));
            }
        });
        // Only shows a loaded full-screen ad, with an empty close listener; when none is loaded
        // the click does nothing.
        view.findViewById(R.id.btn_back_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adControllerPanel.isLoaded()) {
                    adControllerPanel.show();
                    adControllerPanel.LoadFullScreenAddClass(getActivity());
                    adControllerPanel.setAdListener(new AdControllerPanel_test.CAdListener() {
                        @Override
                        public void onAdClosed() {
                        }
                    });
                }
            }
        });

    }

    /**
     * Turns the clicked view's tag into a category index and opens MdnMainActivity with the
     * category name as mType and the index as indx. Example: tag 4 gives index 4 and mType
     * "classic".
     */
    private void startMusicActivity(View view) {
        try {
            mSelectedCate = (Integer) (view.getTag());
        } catch (Exception e) {
            // A non-Integer tag throws ClassCastException and a null tag throws
            // NullPointerException on unboxing; both fall back to index 3, "love".
            mSelectedCate = 3;
        }
        // Keeps the index valid for both arrays, since an out-of-range value would throw when
        // mMusicType is read later.
        if (mSelectedCate >= mButtons.length || mSelectedCate < 0)
            mSelectedCate = 3;
        // Sends the same fixed label and value for every category, so the chosen category is not
        // recorded here.
        if (mAnalyticControllerPanel != null)
            mAnalyticControllerPanel.pushToAnalytic("music_cat_clicked", "m_cat", "222");

        // When an ad is ready, the activity starts only after it closes, reading mSelectedCate at
        // that moment; otherwise it starts at once.
        if (adControllerPanel.isLoaded()) {
            adControllerPanel.show();
            adControllerPanel.LoadFullScreenAddClass(getActivity());
            adControllerPanel.setAdListener(new AdControllerPanel_test.CAdListener() {
                @Override
                public void onAdClosed() {
                    startActivity(new Intent(getActivity(), MdnMainActivity.class)
                            .putExtra("mType", mMusicType[mSelectedCate]).putExtra("indx", mSelectedCate));
                }
            });
        } else
            startActivity(new Intent(getActivity(), MdnMainActivity.class)
                    .putExtra("mType", mMusicType[mSelectedCate]).putExtra("indx", mSelectedCate));

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The status bar takes the primary colour of the current ATE key, so it stays in step with
        // the theme applied in onViewCreated.
        final String aTEKey = Helpers.getATEKey(getActivity());
        ATEUtils.setStatusBarColor(getActivity(), aTEKey, Config.primaryColor(getActivity(), aTEKey));
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
