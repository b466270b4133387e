package com.belsarel.mp3downloader;

import com.belsarel.mp3downloader.activities.CustomMideaPlayer;

/**
 * The app's one player, CustomMideaPlayer's instance, for screens that only pause or resume it.
 */
public class MusicPlayer {

    public static boolean isPlaying() {
        CustomMideaPlayer player = CustomMideaPlayer.getInstance();
        return player != null && player.getMedia() != null && player.getMedia().isPlaying();
    }

    public static void playOrPause() {
        if (CustomMideaPlayer.getInstance() != null)
            CustomMideaPlayer.getInstance().playPause();
    }
}
