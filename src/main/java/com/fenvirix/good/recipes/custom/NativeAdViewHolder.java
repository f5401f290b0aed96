/*
 * A RecyclerView holder for a native ad row. It finds the UnifiedNativeAdView ad_view in the row
 * layout and registers its media, headline, body, call-to-action, icon, price, star-rating, store
 * and advertiser children. Callers then get the prepared view through getAdView().
 */
package com.fenvirix.good.recipes.custom;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvirix.good.recipes.R;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAdViewHolder extends RecyclerView.ViewHolder {

    private UnifiedNativeAdView adView;

    public UnifiedNativeAdView getAdView() {
        return adView;
    }

    public NativeAdViewHolder(View view) {
        super(view);
        // The row layout must contain ad_view; without it, the next line fails on a null adView.
        adView = (UnifiedNativeAdView)view.findViewById(R.id.ad_view);
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }
}
