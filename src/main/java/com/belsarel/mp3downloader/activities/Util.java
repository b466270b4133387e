/*
 * Holds one constant: an mpdFree folder path under external storage, computed at class load.
 */
package com.belsarel.mp3downloader.activities;

import android.os.Environment;

public class Util {


    public  static  final String PATH_TO_SAVE=Environment.getExternalStorageDirectory()+"/mpdFree";
}
