/*
 * Keeps a single, lazily created holder of the default SharedPreferences that every caller shares.
 */
package com.belsarel.mp3downloader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One instance over the app's default SharedPreferences.
 */
public final class PreferencesUtility {
    private static PreferencesUtility sInstance;
    private final SharedPreferences mPreferences;

    private PreferencesUtility(Context context) {
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The application context is stored so the shared instance does not hold an activity; later
     * calls return the first instance whatever context they pass.
     */
    public static PreferencesUtility getInstance(Context context) {
        if (sInstance == null)
            sInstance = new PreferencesUtility(context.getApplicationContext());
        return sInstance;
    }
}
