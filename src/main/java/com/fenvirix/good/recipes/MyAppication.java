/*
 * Application subclass that sets up the app at startup and decides when a full-screen ad may
 * appear. onCreate publishes the instance as a static singleton and opens the recipe database. It
 * joins strings from native methods into two URLs for ApiClient, keeps a stored base URL, and
 * initialises MobileAds only when ads are allowed. Each showAd call counts one action, checks the
 * limits kept in PrefsManager, and then either shows the interstitial or queues a load.
 * setAdsModel must run before loadInterstitial can create the ad object.
 */
package com.fenvirix.good.recipes;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

import com.fenvirix.good.recipes.network.ApiClient;
import com.fenvirix.good.recipes.database.RecipeDatabaseHelper;
import com.fenvirix.good.recipes.model.AdsModel;
import com.fenvirix.good.recipes.prefs.AppConstants;
import com.fenvirix.good.recipes.prefs.CommonUtils;
import com.fenvirix.good.recipes.prefs.PrefsManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.Calendar;

public final class MyAppication extends Application {
    /**
     * Assigned in onCreate, so it is null before the application has been created.
     */
    public static MyAppication instance;
    public static final Companion Companion = new Companion();
    private AdsModel adsModel;
    private RecipeDatabaseHelper appStore;
    private boolean adReady;
    /**
     * Overwritten by refreshAdState at startup and on every showAd call.
     */
    private boolean shouldShowAd = true;
    /**
     * Created once in the constructor and never reassigned; getNativeAds hands out this same list,
     * so callers share and change it.
     */
    private final ArrayList<UnifiedNativeAd> nativeAds;
    private InterstitialAd interstitialAd;
    private int adInterval;

    /**
     * The bodies of these native methods come from the library loaded in the static block, and
     * onCreate joins their return values into URLs.
     */
    public final native String apdung();

    public final native String duoi();

    public final native String endlin();

    public final native String ghhdfgd();

    public final native String iphone();

    public final native String quangcao();

    public final native String sdfsdfsdg();

    public final native String start();

    public final native String ungdung();

    public MyAppication() {
        this.interstitialAd = null;
        this.nativeAds = new ArrayList<>();
        this.adInterval = 5;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * This locks the Companion object, while the static getInstance locks the class, so the
         * two accessors do not share a lock.
         */
        public final synchronized MyAppication getInstance() {
            return MyAppication.instance;
        }
    }

    public static synchronized MyAppication getInstance() {
        return instance;
    }

    static {
        // Runs on class load, before any native method can be called; a missing library fails
        // class initialisation.
        System.loadLibrary("adadss");
    }

    public final ArrayList<UnifiedNativeAd> getNativeAds() {
        return this.nativeAds;
    }

    public final boolean getAdReady() {
        return this.adReady;
    }

    public final void setAdReady(boolean z) {
        this.adReady = z;
    }

    public final RecipeDatabaseHelper getAppStore() {
        return this.appStore;
    }

    public final boolean shouldShowAd() {
        return this.shouldShowAd;
    }

    public final AdsModel getAdsModel() {
        return this.adsModel;
    }

    public final void setAdsModel(AdsModel adsModel) {
        this.adsModel = adsModel;
    }

    public final int getAdInterval() {
        return this.adInterval;
    }

    public final void setAdInterval(int i) {
        this.adInterval = i;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that code calling getInstance later in startup gets this object.
        instance = this;
        Context applicationContext = getApplicationContext();
        this.appStore = new RecipeDatabaseHelper(applicationContext);
        // The URL is start(), two separators, apdung(), a dot, assembleKeyB applied to the
        // dot-split parts of ghhdfgd(), a dot, duoi(), and a trailing separator.
        String baseUrl = start() + AppConstants.INSTANCE.getPathSeparator() + AppConstants.INSTANCE.getPathSeparator() + apdung() + '.' + ApiClient.instance.assembleKeyB(CommonUtils.INSTANCE.splitByDot(ghhdfgd())) + '.' + duoi() + AppConstants.INSTANCE.getPathSeparator();
        ApiClient.instance.setBaseUrl(baseUrl);
        // This uses the same pattern as the base URL but with sdfsdfsdg(), assembleKeyA and
        // endlin().
        ApiClient.instance.setTempValue(start() + AppConstants.INSTANCE.getPathSeparator() + AppConstants.INSTANCE.getPathSeparator() + apdung() + '.' + ApiClient.instance.assembleKeyA(CommonUtils.INSTANCE.splitByDot(sdfsdfsdg())) + '.' + endlin() + AppConstants.INSTANCE.getPathSeparator());
        PrefsManager prefsManager = PrefsManager.INSTANCE;
        CharSequence storedBaseUrl = prefsManager.getString(this, prefsManager.getAbiNguonKey());
        // This only writes when nothing is stored, so a base URL saved on an earlier launch is
        // kept even if the newly built one differs.
        if (storedBaseUrl == null || storedBaseUrl.length() == 0) {
            prefsManager = PrefsManager.INSTANCE;
            prefsManager.putString(this, prefsManager.getAbiNguonKey(), ApiClient.instance.getBaseUrl());
        }
        refreshAdState();
        // If the click limit is already reached at startup, the ads SDK is not initialised for
        // this run.
        if (this.shouldShowAd) {
            MobileAds.initialize(this, getString(R.string.app_unit_id));
        }
    }

    // Needs network, a loaded interstitial, at least 3 counted actions and 150 s since the last one shown.
    private final boolean shouldShowInterstitial() {
        long currentTimeMillis = System.currentTimeMillis();
        PrefsManager prefsManager = PrefsManager.INSTANCE;
        // For example, a last show 200 s ago gives an elapsed time of 200000 ms, which passes the
        // 150000 ms check.
        long elapsed = currentTimeMillis - prefsManager.getLong(this, prefsManager.getTimeShowFullKey());
        if (CommonUtils.INSTANCE.isNetworkAvailable(this)) {
            InterstitialAd ad = this.interstitialAd;
            if (ad != null && ad.isLoaded()) {
                prefsManager = PrefsManager.INSTANCE;
                if (prefsManager.getInt(this, prefsManager.getCountAdsKey()) >= 3 && elapsed >= 150000L && this.shouldShowAd) {
                    return true;
                }
            }
        }
        return false;
    }

    public final void showAd(AdCloseListener adCloseListener) {
        PrefsManager prefsManager = PrefsManager.INSTANCE;
        // The count goes up before the check, so the current call counts: a stored count of 2
        // becomes 3, and this call can show an ad.
        int i = prefsManager.getInt(this, prefsManager.getCountAdsKey());
        prefsManager = PrefsManager.INSTANCE;
        prefsManager.putInt(this, prefsManager.getCountAdsKey(), i + 1);
        refreshAdState();
        if (shouldShowInterstitial()) {
            InterstitialAd ad = this.interstitialAd;
            if (ad != null) {
                ad.show();
            }
            // This runs right after show() returns, not when the ad is closed.
            adCloseListener.onAdShown();
            prefsManager = PrefsManager.INSTANCE;
            // Resetting the count and recording the time means the next interstitial needs three
            // more calls and 150 s.
            prefsManager.putInt(this, prefsManager.getCountAdsKey(), 0);
            prefsManager = PrefsManager.INSTANCE;
            prefsManager.putLong(this, prefsManager.getTimeShowFullKey(), System.currentTimeMillis());
        } else {
            // This queues a load for a later call. It makes the ad object once the ads config gives
            // its full-screen unit id, and does nothing while one is loading or loaded.
            loadInterstitial();
            adCloseListener.onAdNotShown();
        }
    }

    private final void loadInterstitial() {
        // This is null until setAdsModel has been given a model with a Google entry.
        AdsModel.AdIdModel ids = this.adsModel != null ? this.adsModel.getGoogle() : null;
        // The ad object is built only once, so a later change to the ads model does not change its
        // unit id.
        if (this.interstitialAd == null && ids != null && ids.getIdFull() != null && ids.getIdFull().length() != 0) {
            this.interstitialAd = new InterstitialAd(this);
            this.interstitialAd.setAdUnitId(ids.getIdFull());
        }
        InterstitialAd ad = this.interstitialAd;
        if (ad != null) {
            // Skipping while a request is loading or already loaded avoids overlapping requests.
            if (!ad.isLoading()) {
                if (!this.interstitialAd.isLoaded()) {
                    AdRequest request = new AdRequest.Builder().build();
                    InterstitialAd next = this.interstitialAd;
                    if (next != null) {
                        next.loadAd(request);
                    }
                }
            }
        }
    }

    /**
     * If more than one day has passed since the stored click time, the click count is reset to 0
     * and ads are allowed; otherwise ads stop once the count reaches 3. For example, 3 clicks with
     * the last one 2 hours ago gives false, but 25 hours ago gives a reset and true. The timestamp
     * itself is not updated here.
     */
    public final void refreshAdState() {
        PrefsManager prefsManager = PrefsManager.INSTANCE;
        int i = prefsManager.getInt(this, prefsManager.getCountClickKey());
        prefsManager = PrefsManager.INSTANCE;
        long j = prefsManager.getLong(this, prefsManager.getTimeClickKey());
        Calendar instance = Calendar.getInstance();
        long currentTimeMillis = instance.getTimeInMillis();
        if (currentTimeMillis - j > AppConstants.INSTANCE.getOneDayMillis()) {
            prefsManager = PrefsManager.INSTANCE;
            prefsManager.putInt(this, prefsManager.getCountClickKey(), 0);
            this.shouldShowAd = true;
        } else if (i >= 3) {
            this.shouldShowAd = false;
        } else {
            this.shouldShowAd = true;
        }
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Installing after super.attachBaseContext makes secondary dex files available before
        // onCreate runs.
        MultiDex.install(this);
    }

    /**
     * Each showAd call invokes exactly one of these methods.
     */
    public interface AdCloseListener {
        void onAdNotShown();

        void onAdShown();
    }
}
