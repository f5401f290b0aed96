/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this
 * app calls. No ad is ever fetched, loaded or shown.
 */
package com.google.android.gms.ads;

/** A request for an ad. It carries nothing, since no ad is ever fetched. */
public final class AdRequest {

    private AdRequest() {
    }

    /** Builds an {@link AdRequest}. */
    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
