/*
 * Reads and writes small values in one SharedPreferences file, which every call opens by the same
 * name with mode 0 (MODE_PRIVATE). The key names are set in the static block; some are public
 * fields and some are reached only through getters. String and int access is static, while getLong
 * and putLong are instance methods called through INSTANCE. Writes go through apply, so the
 * in-memory value changes at once and the disk write happens later.
 */
package com.fenvirix.good.recipes.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsManager {
    private static final String prefsName;
    public static final String countAdsKey;
    private static final String countCheckRateKey;
    public static final String saveAdsKey;
    private static final String timeShowFullKey;
    private static final String currentCaroselKey;
    public static final String abiNguonKey;
    private static final String countClickKey;
    private static final String timeClickKey;
    public static final PrefsManager INSTANCE;

    public static String getAbiNguonKey() {
        return abiNguonKey;
    }

    public final String getCountAdsKey() {
        return countAdsKey;
    }

    public final String getCountCheckRateKey() {
        return countCheckRateKey;
    }

    public final String getCountClickKey() {
        return countClickKey;
    }

    public static String getCurrentCaroselKey() {
        return currentCaroselKey;
    }

    public final String getSaveAdsKey() {
        return saveAdsKey;
    }

    public final String getTimeShowFullKey() {
        return timeShowFullKey;
    }

    public final String getTimeClickKey() {
        return timeClickKey;
    }

    /**
     * A missing key gives the empty-string default. The null branch throws NullPointerException
     * rather than returning null. A key that holds a value of another type makes getString throw
     * ClassCastException.
     */
    public static String getString(final Context mContext, final String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(prefsName, 0);
        String value = prefs.getString(key, "");
        if (value == null) {
            throw new NullPointerException();
        } else {
            return value;
        }
    }

    /**
     * A missing key reads as 0, so a counter with nothing stored starts from 0.
     */
    public static int getInt(final Context mContext, final String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(prefsName, 0);
        return prefs.getInt(key, 0);
    }

    /**
     * A missing key reads as 0L. This is an instance method, called as INSTANCE.getLong.
     */
    public final long getLong(final Context mContext, final String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(prefsName, 0);
        return prefs.getLong(key, 0L);
    }

    public static void putString(final Context mContext, final String key, final String value) {
        mContext.getSharedPreferences(prefsName, 0).edit().putString(key, value).apply();
    }

    public static void putInt(final Context mContext, final String key, int value) {
        mContext.getSharedPreferences(prefsName, 0).edit().putInt(key, value).apply();
    }

    public final void putLong(final Context mContext, final String key, long value) {
        mContext.getSharedPreferences(prefsName, 0).edit().putLong(key, value).apply();
    }

    private PrefsManager() {
    }

    static {
        // Every accessor uses this one name, so all keys share a single preferences file.
        prefsName = "goodfood112719";
        countAdsKey = "count_ads";
        countCheckRateKey = "count_check_rate";
        saveAdsKey = "save_ads";
        timeShowFullKey = "time_show_full";
        currentCaroselKey = "current_carosel";
        abiNguonKey = "abi_nguon";
        countClickKey = "count_click";
        timeClickKey = "time_click";
        INSTANCE = new PrefsManager();
    }
}
