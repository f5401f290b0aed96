/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this
 * app calls. No ad is ever fetched, loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** Entry point of the ads SDK. Initializing does nothing: there is no ad network here. */
public final class MobileAds {

    private MobileAds() {
    }

    /** Does nothing. */
    public static void initialize(Context context, String applicationCode) {
    }
}
