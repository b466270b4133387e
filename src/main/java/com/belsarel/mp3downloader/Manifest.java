/*
 * Holds one string constant naming the C2D_MESSAGE permission.
 */
package com.belsarel.mp3downloader;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.zing.mp3.player.permission.C2D_MESSAGE";
    }
}
