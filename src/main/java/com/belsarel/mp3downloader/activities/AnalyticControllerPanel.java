package com.belsarel.mp3downloader.activities;

import android.content.Context;
import android.util.Log;

/**
 * Records analytics events. No analytics service is named, so each event goes to the Android log
 * under the tag "Analytics".
 */
public class AnalyticControllerPanel {
    private static final String TAG = "Analytics";

    public AnalyticControllerPanel(Context context) {
    }

    public void pushToAnalytic(String category, String action) {
        Log.i(TAG, category + " / " + action);
    }

    public void pushToAnalytic(String category, String action, String label) {
        Log.i(TAG, category + " / " + action + " / " + label);
    }
}
