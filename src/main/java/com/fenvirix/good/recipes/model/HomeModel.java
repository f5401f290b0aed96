/*
 * Holds a payload decoded from JSON: a date kept as text and two recipe lists read from the keys
 * list_colection and list_food.
 */
package com.fenvirix.good.recipes.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class HomeModel {

    @Expose
    @SerializedName("date")
    private String date;

    @Expose
    @SerializedName("list_colection")
    private List<Recipe> listColection;

    @Expose
    @SerializedName("list_food")
    private List<Recipe> listFood;

    public final String getDate() {
        return date;
    }

    public final List<Recipe> getListColection() {
        return listColection;
    }

    public final List<Recipe> getListFood() {
        return listFood;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final void setListColection(List<Recipe> list) {
        // Stores the given reference as it is, so a null argument makes getListColection return
        // null.
        listColection = list;
    }

    public final void setListFood(List<Recipe> list) {
        listFood = list;
    }

    @Override
    public String toString() {
        // Each list is written as a JSON array of Recipe objects, or left out when it is null.
        String json = new Gson().toJson(this);
        Intrinsics.checkExpressionValueIsNotNull(json, "Gson().toJson(this)");
        return json;
    }
}
