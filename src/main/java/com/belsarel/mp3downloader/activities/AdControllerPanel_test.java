/*
 * Wraps banner and interstitial ads for an activity and logs ad events through
 * AnalyticControllerPanel. LoadFullScreenAddClass must run first: it stores the activity, creates
 * the analytics panel and the interstitial, and starts the CustomAdControllerPanel loader that
 * getTriggerAdsController returns. isLoaded decides through a shared-preference flag whether an ad
 * may show, and show displays the interstitial. When the interstitial closes, the registered
 * CAdListener is told and destroy drops the analytics panel.
 */
package com.belsarel.mp3downloader.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.belsarel.mp3downloader.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class AdControllerPanel_test {

    InterstitialAd interstitial;
    Activity mActivity = null;
    AnalyticControllerPanel mAnalyticControllerPanel;
    private CustomAdControllerPanel mTriggerAdsLoader = null;
    CAdListener      adListenerCustom = null;

    public interface CAdListener
    {
        public void onAdClosed();
    }

    public void callForToneshub() {
        if (mAnalyticControllerPanel != null)
            mAnalyticControllerPanel.pushToAnalytic("full_ad_loaded", "full_ad", "toneshub");
        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.toneshub.com/?cid=2987"));
        mActivity.startActivity(myIntent);
    }

    public void LoadBanner(Activity activity, LinearLayout adBanner) {

        // Stored before addTestDevicesId runs, since that method reads resources through
        // mActivity.
        mActivity = activity;

        try {
            // The SDK is initialized with the app id before the ad view is built; any exception is
            // printed and swallowed, so a failed banner never reaches the caller.
            MobileAds.initialize(activity, activity.getString(R.string.admob_app_id));
            AdView adView = new AdView(activity);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(mActivity.getString(R.string.admob_banner_id));

            // Clears earlier content so that repeated calls leave one banner in the container.
            adBanner.removeAllViews();
            adBanner.setVisibility(View.VISIBLE);
            adBanner.addView(adView);

            adView.loadAd(addTestDevicesId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private AdRequest addTestDevicesId() {

        String[] arrTestDevices = mActivity.getResources().getStringArray(R.array.addTestDevices);

        AdRequest.Builder builder = new AdRequest.Builder();
        // The emulator is always registered as a test device, plus every id in the addTestDevices
        // string array resource.
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        if (arrTestDevices != null && arrTestDevices.length > 0) {
            for (String s : arrTestDevices) {
                builder.addTestDevice(s);
            }
        }

        return builder.build();
    }

    public void LoadFullScreenAddClass(Activity activity) {

        mActivity = activity;

        mAnalyticControllerPanel = new AnalyticControllerPanel(mActivity.getApplicationContext());

        this.interstitial = new InterstitialAd(activity);
        this.interstitial.setAdUnitId(mActivity.getString(R.string.admob_fullscreen_id));
        this.interstitial.loadAd(addTestDevicesId());

        // onAdClosed calls adListenerCustom without a null check, so setAdListener has to run
        // before the ad is closed.
        this.interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adListenerCustom.onAdClosed();
                if (mAnalyticControllerPanel != null)
                    mAnalyticControllerPanel.pushToAnalytic("full_ad_loaded", "full_ad", "closed");
                destroy();
            }
        });

        initTriggerAds(mActivity);
    }


    private void initTriggerAds(Activity activity) {
        mTriggerAdsLoader = new CustomAdControllerPanel();
        mTriggerAdsLoader.LoadFullScreenAdClass(mActivity);
    }

    public CustomAdControllerPanel getTriggerAdsController() {
        if (mTriggerAdsLoader == null)
            initTriggerAds(mActivity);
        if (mAnalyticControllerPanel != null)
            mAnalyticControllerPanel.pushToAnalytic("full_ad_loaded", "full_ad", "closed");

        return mTriggerAdsLoader;
    }

    /**
     * Only clears the analytics reference, after which the pushToAnalytic calls in this class are
     * skipped; the ad objects are kept.
     */
    public void destroy() {
        if (mAnalyticControllerPanel != null) {
            mAnalyticControllerPanel = null;
        }
    }

    /**
     * Alternates through the adcount preference, which defaults to true. With true it logs, stores
     * false and returns the interstitial's real state; with false it stores true and returns
     * false. Calls therefore go real, false, real, false, and the flag persists across launches.
     */
    public boolean isLoaded() {
        boolean checkNext =
                PMSharedPrefUtil.getBooleanSetting(mActivity, "adcount", true);
        if (checkNext == false) {
            PMSharedPrefUtil.setSetting(mActivity, "adcount", true);
            return false;
        }

        if (mAnalyticControllerPanel != null)
            mAnalyticControllerPanel.pushToAnalytic("full_ad_loaded", "full_ad", "loaded");

        PMSharedPrefUtil.setSetting(mActivity, "adcount", false); // toggle so the next call skips the ad
        return this.interstitial.isLoaded();
    }

    /**
     * Requires LoadFullScreenAddClass to have created the interstitial; the showed event is logged
     * right after show is requested.
     */
    public void show() {
        LogUtil.printLog("get ads ID : ", this.interstitial.getAdUnitId());
        this.interstitial.show();
        if (mAnalyticControllerPanel != null)
            mAnalyticControllerPanel.pushToAnalytic("full_ad_showed", "full_ad", "showed");
    }

    public void setAdListener(CAdListener adListener)
    {
        adListenerCustom = adListener;
    }
}
