/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this
 * app calls. No ad is ever fetched, loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that never loads: it is never loaded, never loading, and shows nothing. */
public final class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /** Does nothing: no ad is ever requested. */
    public void setAdUnitId(String adUnitId) {
    }

    /** Always false: no ad ever loads. */
    public boolean isLoaded() {
        return false;
    }

    /** Always false: a load never starts. */
    public boolean isLoading() {
        return false;
    }

    /** Does nothing and never loads an ad. */
    public void loadAd(AdRequest request) {
    }

    /** Does nothing: there is never an ad to show. */
    public void show() {
    }
}
