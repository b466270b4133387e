/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the members that the
 * app calls, doing no ad work.
 */
package com.google.android.gms.ads;

/**
 * A banner size.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
