/*
 * Holds the summary data of one recipe decoded from JSON, with every mapped value kept as a
 * string, plus a select flag set only in code. Category.selectedRecipes reads that flag to filter
 * a category's list. toString renders all fields with Gson, including the flag.
 */
package com.fenvirix.good.recipes.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Recipe {
    /**
     * Kept as text rather than a number; nothing in this class parses it.
     */
    @Expose
    @SerializedName("count")
    private String count;
    @Expose
    @SerializedName("date")
    private String date;
    @Expose
    @SerializedName("des")
    private String des;
    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("image")
    private String image;
    @Expose
    @SerializedName("info")
    private String info;
    @Expose
    @SerializedName("name")
    private String name;
    /**
     * Not annotated like the fields above, and starts false. Category.selectedRecipes returns only
     * recipes whose flag was set to true through setSelect.
     */
    private boolean select;

    public final String getCount() {
        return this.count;
    }

    public final String getDate() {
        return this.date;
    }

    public final String getDes() {
        return this.des;
    }

    public final String getId() {
        return this.id;
    }

    public final String getImage() {
        return this.image;
    }

    public final String getInfo() {
        return this.info;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean getSelect() {
        return this.select;
    }

    public final void setCount(String count) {
        this.count = count;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final void setDes(String des) {
        this.des = des;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setInfo(String info) {
        this.info = info;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Changing the flag changes whether a Category holding this object includes it in
     * selectedRecipes.
     */
    public final void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        // A plain new Gson() ignores @Expose, so select is written as true or false as well, while
        // null strings are left out.
        String json = new Gson().toJson(this);
        Intrinsics.checkExpressionValueIsNotNull(json, "Gson().toJson(this)");
        return json;
    }
}
