/*
 * Stand-in for the app theme engine library (no registry serves it): each theme key's colours,
 * light and dark, applied to windows and fragment views.
 */
package com.afollestad.appthemeengine;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Hosts support fragments and gives its window the background of the key that getATEKey() names.
 */
public class ATEActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String key = getATEKey();
        if (key != null)
            getWindow().setBackgroundDrawable(new ColorDrawable(Config.backgroundColor(key)));
    }

    public String getATEKey() {
        return null;
    }
}
