/*
 * Holds one titled group of recipes decoded from JSON, plus two display flags, expand and
 * showMore, that have no @SerializedName and start false. selectedRecipes filters the recipe list
 * by each Recipe's select flag. toString renders the whole object with Gson, including both flags.
 */
package com.fenvirix.good.recipes.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class Category {

    @Expose
    @SerializedName("count")
    private String count;
    private boolean expand;

    @Expose
    @SerializedName("list")
    private List<Recipe> list;
    private boolean showMore;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("type")
    private String type;

    public final String getCount() {
        return count;
    }

    public final boolean getExpand() {
        return expand;
    }

    public final List<Recipe> getList() {
        return list;
    }

    public final boolean getShowMore() {
        return showMore;
    }

    public final String getTitle() {
        return title;
    }

    public final String getType() {
        return type;
    }

    /** Returns the recipes of this category that are marked as selected. */
    public final List<Recipe> selectedRecipes() {
        // A null list gives a new empty list rather than null, so callers can iterate the result
        // without a null check.
        Iterable<Recipe> recipes = list;
        if (recipes == null) {
            return new ArrayList();
        }
        // Builds a fresh list on each call, so adding to or removing from the result leaves list
        // unchanged, though the Recipe objects are shared. Example: with three recipes where only
        // the second is selected, the result holds just that second recipe, and order is kept.
        List<Recipe> selected = new ArrayList<>();
        for (Recipe recipe : recipes) {
            if (recipe.getSelect()) {
                selected.add(recipe);
            }
        }
        return selected;
    }

    public final void setCount(String count) {
        this.count = count;
    }

    public final void setExpand(boolean expand) {
        this.expand = expand;
    }

    public final void setList(List<Recipe> list) {
        this.list = list;
    }

    public final void setShowMore(boolean showMore) {
        this.showMore = showMore;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        String json = new Gson().toJson(this);
        Intrinsics.checkExpressionValueIsNotNull(json, "Gson().toJson(this)");
        return json;
    }
}
