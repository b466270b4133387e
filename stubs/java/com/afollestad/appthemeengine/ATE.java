/*
 * Stand-in for the app theme engine library (no registry serves it): each theme key's colours,
 * light and dark, applied to windows and fragment views.
 */
package com.afollestad.appthemeengine;

import android.support.v4.app.Fragment;

public final class ATE {
    private ATE() {
    }

    /**
     * Gives the fragment's view the key's background colour.
     */
    public static void apply(Fragment fragment, String key) {
        if (fragment.getView() != null)
            fragment.getView().setBackgroundColor(Config.backgroundColor(key));
    }
}
