/*
 * Gathers, in one holder class, the int ids that the adapters and fragments pass to findViewById.
 * Each constant holds the same value as its R.id, so code may register a view through one and
 * compare view.id against the other. CategoryRecipesFragment does exactly this: it attaches its
 * click handler through ViewIds.btnRetry and ViewIds.imvBack, then matches R.id.btnRetry and
 * R.id.imvBack in onClick. One id can serve several layouts, because every lookup runs inside a
 * given row or fragment view and never across the whole screen.
 */
package com.fenvirix.good.recipes;

/**
 * The view ids that the screens look up, each equal to its R.id.
 */
public final class ViewIds {
    public static final int btnRetry = R.id.btnRetry;
    public static final int edt_name = R.id.edt_name;
    public static final int imvBack = R.id.imvBack;
    public static final int imvCategory = R.id.imvCategory;
    public static final int imvCheck = R.id.imvCheck;
    public static final int imvCollapse = R.id.imvCollapse;
    public static final int imvCollapseCalo = R.id.imvCollapseCalo;
    public static final int imvFavorites = R.id.imvFavorites;
    public static final int imvFilter = R.id.imvFilter;
    public static final int imvHealthy = R.id.imvHealthy;
    public static final int imvLoading = R.id.imvLoading;
    public static final int imvRecipe = R.id.imvRecipe;
    public static final int imvSearch = R.id.imvSearch;
    public static final int imvShoppingList = R.id.imvShoppingList;
    public static final int imvTop = R.id.imvTop;
    public static final int imvVegetarian = R.id.imvVegetarian;
    public static final int imv_recipes = R.id.imv_recipes;
    public static final int item_root = R.id.item_root;
    public static final int layoutCategory = R.id.layoutCategory;
    public static final int layoutFavorites = R.id.layoutFavorites;
    public static final int layoutFilter = R.id.layoutFilter;
    public static final int layoutHealthy = R.id.layoutHealthy;
    public static final int layoutLoading = R.id.layoutLoading;
    public static final int layoutShoppingList = R.id.layoutShoppingList;
    public static final int layoutTop = R.id.layoutTop;
    public static final int layout_error = R.id.layout_error;
    public static final int lnContent = R.id.lnContent;
    public static final int loadingDialog = R.id.loadingDialog;
    public static final int loadingFull = R.id.loadingFull;
    /**
     * CategoryRecipesFragment looks up mRecyclerView twice: once to install its adapter and again
     * in showResult to notify it, so both lookups must find the same view.
     */
    public static final int mRecyclerView = R.id.mRecyclerView;
    public static final int mSwipeRefreshLayout = R.id.mSwipeRefreshLayout;
    public static final int rangeBar = R.id.rangeBar;
    public static final int rlCalo = R.id.rlCalo;
    public static final int rlDelete = R.id.rlDelete;
    public static final int tvCaloMax = R.id.tvCaloMax;
    public static final int tvCaloMin = R.id.tvCaloMin;
    public static final int tvCategory = R.id.tvCategory;
    public static final int tvCount = R.id.tvCount;
    public static final int tvDesc = R.id.tvDesc;
    public static final int tvDescription = R.id.tvDescription;
    public static final int tvEdit = R.id.tvEdit;
    public static final int tvErrorMessage = R.id.tvErrorMessage;
    public static final int tvFavCount = R.id.tvFavCount;
    public static final int tvFavorites = R.id.tvFavorites;
    public static final int tvFilter = R.id.tvFilter;
    public static final int tvHeader = R.id.tvHeader;
    public static final int tvHealthy = R.id.tvHealthy;
    public static final int tvIngredient = R.id.tvIngredient;
    /**
     * tvName is looked up in both row_home and row_filter rows. Each lookup searches only that
     * holder's itemView, so the shared id never picks a view from another row.
     */
    public static final int tvName = R.id.tvName;
    public static final int tvShoppingList = R.id.tvShoppingList;
    public static final int tvShowMore = R.id.tvShowMore;
    public static final int tvSkill = R.id.tvSkill;
    public static final int tvTime = R.id.tvTime;
    public static final int tvTitle = R.id.tvTitle;
    public static final int tvTop = R.id.tvTop;
    public static final int tvVegetarian = R.id.tvVegetarian;
    public static final int tv_done = R.id.tv_done;
    public static final int tv_title = R.id.tv_title;
    public static final int vpCategory = R.id.vpCategory;

    /**
     * The private constructor means the class is never instantiated; only its static fields are
     * used.
     */
    private ViewIds() {
    }
}
