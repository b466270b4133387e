/*
 * Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the members that the
 * app calls, doing no ad work.
 */
package com.google.android.gms.ads;

/**
 * Told when a shown interstitial is closed.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }
}
