/*
 * Gathers stateless helpers used across the app: a log function that does nothing, splitting on
 * dots, checking for network access, filling a native ad view, and adding list dividers. Being an
 * object, it keeps no state between calls, and each function works only on the arguments it is
 * given.
 */
package com.fenvirix.good.recipes.prefs

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.fenvirix.good.recipes.R
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

object CommonUtils {

    // Logging is disabled; messages are discarded.
    fun log(msg: String) {
    }

    /**
     * The split is on the literal "." and not a regex. For example, "a.b.c" gives [a, b, c], "abc"
     * gives [abc], and "" gives a list with one empty string.
     */
    fun splitByDot(string: String): List<String> {

        return string.split(".")
    }

    /**
     * Returns true when there is an active network on a supported transport.
     * */
    fun isNetworkAvailable(context: Context): Boolean {
        // On API 23 and higher it looks at the capabilities of the active network. On older
        // versions it falls back to activeNetworkInfo.isConnected.
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val network = manager.activeNetwork
            if (network == null)
                return false

            val networkCapabilities = manager.getNetworkCapabilities(network)
            if (networkCapabilities == null)
                return false

            // Having a known transport is enough; the code does not check whether the network is
            // validated or can reach the internet.
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)
                    || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
            ) return true
            else return false
        }else{
            val info = manager.activeNetworkInfo
            if(info != null)
                return info.isConnected
            return false
        }
    }

    /**
     * The headline, body and call-to-action views must be set as a TextView, TextView and Button,
     * or the casts throw. The icon, price, store, rating and advertiser views must be non-null, or
     * the `!!` throws even when the asset is missing.
     */
    fun bindNativeAd(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {
        val headlineView = adView.headlineView as TextView
        headlineView.text = nativeAd.headline

        val bodyView = adView.bodyView as TextView
        bodyView.text = nativeAd.body

        val callToActionView = adView.callToActionView as Button
        callToActionView.text = nativeAd.callToAction
        val icon = nativeAd.icon
        // A missing asset makes its view INVISIBLE rather than GONE, so the layout keeps its
        // space.
        if (icon == null) {
            adView.iconView!!.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(icon.drawable)
            adView.iconView!!.visibility = View.VISIBLE
        }
        if (nativeAd.price == null) {
            adView.priceView!!.visibility = View.INVISIBLE
        } else {
            adView.priceView!!.visibility = View.VISIBLE
            (adView.priceView as TextView).text = nativeAd.price
        }

        if (nativeAd.store == null) {
            adView.storeView!!.visibility = View.INVISIBLE
        } else {
            adView.storeView!!.visibility = View.VISIBLE
            (adView.storeView as TextView).text = nativeAd.store
        }

        if (nativeAd.starRating == null) {
            adView.starRatingView!!.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating.toFloat()
            adView.starRatingView!!.visibility = View.VISIBLE
        }

        if (nativeAd.advertiser == null) {
            adView.advertiserView!!.visibility = View.INVISIBLE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView!!.visibility = View.VISIBLE
        }

        // The ad is attached only after every asset view has been filled.
        adView.setNativeAd(nativeAd)
    }

    fun addDivider(
        mRecyclerView: RecyclerView,
        mContext: Context,
        orientation: Int
    ) {
        // Each call adds a new decoration, so calling it twice on the same RecyclerView draws two
        // dividers.
        val mDividerItemDecoration = DividerItemDecoration(
            mContext,
            orientation
        )
        // On Lollipop and later, the drawable is resolved through the context theme. Older
        // versions use the getDrawable overload that takes no theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mDividerItemDecoration.setDrawable((mContext.getResources().getDrawable(R.drawable.divider_bgr, mContext.getTheme())))
        } else {
            mDividerItemDecoration.setDrawable(mContext.getResources().getDrawable(R.drawable.divider_bgr))
        }
        mRecyclerView.addItemDecoration(
            mDividerItemDecoration
        )
    }
}
