/*
 * Pairs an image string with a list of recipes; neither field carries Gson annotations, so Gson
 * maps them under their field names image and list, which toString writes out.
 */
package com.fenvirix.good.recipes.model;

import com.google.gson.Gson;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class QuickList {
    private String image;
    private List<Recipe> list;

    public final String getImage() {
        return image;
    }

    public final List<Recipe> getList() {
        return list;
    }

    public final void setImage(String image) {
        this.image = image;
    }

    public final void setList(List<Recipe> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        String json = new Gson().toJson(this);
        Intrinsics.checkExpressionValueIsNotNull(json, "Gson().toJson(this)");
        return json;
    }
}
