package com.belsarel.mp3downloader.utils;

import android.content.Context;
import android.preference.PreferenceManager;

public class Helpers {

    /**
     * "dark_theme" while the dark_theme preference is on, else "light_theme".
     */
    public static String getATEKey(Context context) {
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("dark_theme", false))
            return "dark_theme";
        return "light_theme";
    }
}
