/*
 * Activity base that takes its theme-engine key from Helpers.getATEKey, so subclasses inherit the
 * same theme lookup.
 */
package com.belsarel.mp3downloader.activities;

import android.support.annotation.Nullable;

import com.afollestad.appthemeengine.ATEActivity;
import com.belsarel.mp3downloader.utils.Helpers;

public class BaseThemedActivity extends ATEActivity {

    @Nullable
    @Override
    public String getATEKey() {
        return Helpers.getATEKey(this);
    }
}
