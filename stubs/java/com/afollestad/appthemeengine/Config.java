/*
 * Stand-in for the app theme engine library (no registry serves it): each theme key's colours,
 * light and dark, applied to windows and fragment views.
 */
package com.afollestad.appthemeengine;

import android.content.Context;

public final class Config {
    private Config() {
    }

    public static int primaryColor(Context context, String key) {
        return "dark_theme".equals(key) ? 0xFF212121 : 0xFF3F51B5;
    }

    static int backgroundColor(String key) {
        return "dark_theme".equals(key) ? 0xFF303030 : 0xFFFAFAFA;
    }
}
