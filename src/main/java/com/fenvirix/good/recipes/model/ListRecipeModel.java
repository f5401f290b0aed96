/*
 * Holds a list of recipes decoded from the JSON key list, together with an integer read from the
 * key toTal.
 */
package com.fenvirix.good.recipes.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class ListRecipeModel {

    @Expose
    @SerializedName("list")
    private List<Recipe> list;

    /**
     * Primitive, so it is 0 when toTal is absent; nothing here checks it against the size of list.
     */
    @Expose
    @SerializedName("toTal")
    private int toTal;

    public final List<Recipe> getList() {
        return list;
    }

    public final int getToTal() {
        return toTal;
    }

    public final void setList(List<Recipe> list) {
        this.list = list;
    }

    public final void setToTal(int toTal) {
        this.toTal = toTal;
    }

    @Override
    public String toString() {
        String json = new Gson().toJson(this);
        Intrinsics.checkExpressionValueIsNotNull(json, "Gson().toJson(this)");
        return json;
    }
}
