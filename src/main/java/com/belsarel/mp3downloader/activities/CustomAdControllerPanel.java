/*
 * Places banner and interstitial ads from the Google Mobile Ads SDK and reports interstitial
 * events to an analytics helper. LoadBanner and LoadFullScreenAdClass each record the first
 * activity they receive in mActivity, which addTestDevicesId then reads to build each ad request.
 * showOnAdLoad shows the interstitial when it is loaded and otherwise calls the listener at once.
 * When the ad closes, the next interstitial is loaded before control goes back to the caller.
 * LoadFullScreenAdClass must run before isLoaded can report true.
 */
package com.belsarel.mp3downloader.activities;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.belsarel.mp3downloader.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class CustomAdControllerPanel {
    AnalyticControllerPanel mAnalyticControllerPanel;
    InterstitialAd interstitial;
    /**
     * Set only once, by whichever load method runs first; later calls with another activity still
     * read resources and reload ads through this one.
     */
    Activity mActivity = null;

    public  void LoadBanner(Activity activity, LinearLayout addView) {
        if (mActivity == null) {
            mActivity = activity;
        }
        try {
            // Initializes the SDK on every call before the banner is built; any exception from
            // here through loadAd is printed and swallowed, so the caller never sees it.
            MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));
            AdView ad = new AdView(activity);
            ad.setAdSize(AdSize.SMART_BANNER);
            ad.setAdUnitId(activity.getString(R.string.admob_banner_id));
            // Clearing first keeps a single banner in the container when this runs again for the
            // same layout.
            addView.removeAllViews();
            addView.setVisibility(View.VISIBLE);
            addView.addView(ad);

            ad.loadAd(addTestDevicesId());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public  void LoadFullScreenAdClass(Activity activity) {

        if (mActivity == null) {
            mActivity = activity;
        }
        // A new analytics helper is made on each load, so isLoaded and showOnAdLoad can push
        // events again after destroy has dropped it.
        mAnalyticControllerPanel = new AnalyticControllerPanel(mActivity.getApplicationContext());
        interstitial = new InterstitialAd(activity);
        interstitial.setAdUnitId(activity.getString(R.string.admob_trigger_ad_id));

        interstitial.loadAd(addTestDevicesId());
    }

    private AdRequest addTestDevicesId() {
        // Every request marks the emulator and each id in the addTestDevices array as test
        // devices; mActivity must already be set, which both load methods ensure.
        String[] devicesId = mActivity.getResources().getStringArray(R.array.addTestDevices);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        if (devicesId != null && devicesId.length > 0) {
            for (String id : devicesId) {
                adRequestBuilder.addTestDevice(id);
            }
        }
        return adRequestBuilder.build();
    }

    public  void destroy() {
        if (mAnalyticControllerPanel != null) {
            mAnalyticControllerPanel = null;
        }
    }

    public  boolean isLoaded() {
        // Pushes a loaded event on each call while a helper exists, before the real state is read.
        if (mAnalyticControllerPanel != null) {
            mAnalyticControllerPanel.pushToAnalytic("full_ad_loaded", "trigger_ads", "loaded");
        }
        // False until LoadFullScreenAdClass has created an interstitial.
        return interstitial == null ? false : interstitial.isLoaded();
    }

    public  interface CustomAdListener {
        void onAdClosed();
    }

    public  void showOnAdLoad(final CustomAdListener adListener, boolean isloadAgain) {
        if (isLoaded()) {
            interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                	LogUtil.printLog("get ads ID : ", interstitial.getAdUnitId());
                    // Order on close: load the next interstitial, which also makes a new analytics
                    // helper; notify the caller; push the closed event; then destroy drops that
                    // helper.
                    LoadFullScreenAdClass(mActivity);
                    adListener.onAdClosed();
                    if (mAnalyticControllerPanel != null) {
                        mAnalyticControllerPanel.pushToAnalytic("full_ad_loaded", "trigger_ads", "closed");
                    }
                    destroy();
                }
            });
            interstitial.show();
        } else {
            // With nothing loaded, the caller continues at once as if an ad had just closed.
            adListener.onAdClosed();
        }
        if (mAnalyticControllerPanel != null) {
            mAnalyticControllerPanel.pushToAnalytic("full_ad_showed", "trigger_ads", "showed");
        }
    }
}
