/*
 * Paints an activity's status bar in the given colour through its window.
 */
package com.belsarel.mp3downloader.utils;

import android.app.Activity;

public class ATEUtils {

    public static void setStatusBarColor(Activity activity, String key, int color) {
        activity.getWindow().setStatusBarColor(color);
    }
}
