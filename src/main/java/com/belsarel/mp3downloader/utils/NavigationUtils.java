package com.belsarel.mp3downloader.utils;

import android.app.Activity;
import android.content.Intent;

import com.belsarel.mp3downloader.activities.MainActivity;

public class NavigationUtils {

    /**
     * The music downloader is the genre grid that MainActivity hosts.
     */
    public static void navigateToMusicDownloader(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }
}
