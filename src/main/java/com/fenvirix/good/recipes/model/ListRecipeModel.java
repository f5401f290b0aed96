package com.fenvirix.good.recipes.model;

import b.b.c.e_2;
import b.b.c.v.a_2;
import b.b.c.v.c_2;

import d.k.b.f_2;

import java.util.List;

/**
 * toTal is stored apart from list and defaults to 0. Nothing here keeps it equal to the size of
 * list, and list may be null.
 */
public final class ListRecipeModel {

    @a_2
    @c_2("list")
    private List<Recipe> list;

    @a_2
    @c_2("toTal")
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
        String json = new e_2().r(this);
        f_2.b(json, "Gson().toJson(this)");
        return json;
    }
}
