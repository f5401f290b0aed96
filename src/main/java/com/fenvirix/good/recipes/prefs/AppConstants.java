/*
 * Collects fixed values that other screens share: extra keys for passing data, scale factors for
 * full, dimmed and faded items, menu titles, and the length of a day in milliseconds. Most fields
 * are public and static, so code can read them directly or through the instance getters, which
 * return the same values. fadeScale and oneDayMillis are not final, and getMenuTitles returns the
 * one shared list, so any change made through them is seen by every later reader.
 */
package com.fenvirix.good.recipes.prefs;

import kotlin.collections.CollectionsKt;

import java.util.ArrayList;

/**
 * This holds intent keys, carousel scales and menu titles, all fixed in the static block. INSTANCE
 * is only a handle; the getters read static fields.
 */
public final class AppConstants {
    private static final String toolbarTitleKey;
    public static final String fromTitahoKey;
    private static final String pathSeparator;
    public static final String recipeCategoryIdKey;
    public static final String recipeCategoryNameKey;
    public static final String detailIdKey;
    public static final String filterIdKey;
    public static final String minCaloKey;
    public static final String maxCaloKey;
    public static final int appId;
    public static final float fullScale;
    public static final float dimScale;
    /**
     * This is not final. The static block derives it from dimScale, and any later assignment
     * changes what getFadeScale returns.
     */
    public static float fadeScale;
    public static final int initialIndex;
    /**
     * This is private and not final, and is read only through getOneDayMillis.
     */
    private static long oneDayMillis;
    public static final AppConstants INSTANCE;
    private static final ArrayList<String> menuTitles;

    public final int getAppId() {
        return appId;
    }

    public final float getFullScale() {
        return fullScale;
    }

    public final float getFadeScale() {
        return fadeScale;
    }

    public final int getInitialIndex() {
        return initialIndex;
    }

    public final String getFromTitahoKey() {
        return fromTitahoKey;
    }

    public final String getRecipeCategoryIdKey() {
        return recipeCategoryIdKey;
    }

    public final String getRecipeCategoryNameKey() {
        return recipeCategoryNameKey;
    }

    public final String getDetailIdKey() {
        return detailIdKey;
    }

    public final String getFilterIdKey() {
        return filterIdKey;
    }

    public final String getMaxCaloKey() {
        return maxCaloKey;
    }

    public final String getMinCaloKey() {
        return minCaloKey;
    }

    public final float getDimScale() {
        return dimScale;
    }

    public final long getOneDayMillis() {
        return oneDayMillis;
    }

    /**
     * Returns the shared list itself, not a copy, so adding or removing a title changes it for
     * every caller.
     */
    public final ArrayList<String> getMenuTitles() {
        return menuTitles;
    }

    public final String getPathSeparator() {
        return pathSeparator;
    }

    public final String getToolbarTitleKey() {
        return toolbarTitleKey;
    }

    private AppConstants() {
    }

    static {
        // This is created first. The constructor reads no fields, so the order of assignments in
        // this block does not affect it.
        INSTANCE = new AppConstants();
        toolbarTitleKey = "toolbar_title";
        fromTitahoKey = "from_titaho";
        pathSeparator = "/";
        recipeCategoryIdKey = "recipe_category_id";
        recipeCategoryNameKey = "recipe_category_name";
        detailIdKey = "detail_id";
        filterIdKey = "filter_id";
        minCaloKey = "min_calo";
        maxCaloKey = "max_calo";
        appId = 36;
        fullScale = 1.0F;
        dimScale = 0.6F;
        // The fade scale is the complement of the dimmed scale: 1.0 - 0.6 gives about 0.4
        // (0.39999998 in float). dimScale must be assigned above this line.
        fadeScale = 1.0F - dimScale;
        // Five titles sit at indexes 0 to 4, and initialIndex 0 points at Home.
        menuTitles = CollectionsKt.arrayListOf(new String[]{"Home", "Categories", "Filter", "Shopping List", "Favorites"});
        initialIndex = 0;
        // 24 hours × 60 minutes × 60 seconds × 1000 ms = 86,400,000.
        oneDayMillis = 86400000L;
    }
}
