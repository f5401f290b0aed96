/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this
 * app calls. No ad is ever fetched, loaded or shown.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner ad view. It stays empty: no ad is ever loaded into it. */
public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    /**
     * This stub never reads the ad size or unit attributes in the layout; the SDK's AdView reads
     * them.
     */
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Does nothing: the view holds no ad to release. */
    public void destroy() {
    }

    /** Does nothing: there is no ad to pause. */
    public void pause() {
    }

    /** Does nothing: there is no ad to resume. */
    public void resume() {
    }
}
