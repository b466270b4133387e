/*
 * Reads and writes named boolean flags, such as adcount and anim_off, in the default
 * SharedPreferences of the given context.
 */
package com.belsarel.mp3downloader.activities;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Boolean settings kept in the app's default SharedPreferences.
 */
public class PMSharedPrefUtil {

    public static boolean getBooleanSetting(Context context, String key, boolean defValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
    }

    public static void setSetting(Context context, String key, boolean value) {
        // apply() writes to disk in the background but updates memory at once, so an immediate
        // getBooleanSetting already sees the new value.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
    }
}
