/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the members that the
 * app calls, doing no ad work.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
    }
}
