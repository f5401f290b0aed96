package com.fenvirix.good.recipes.model;

import b.b.c.e_2;
import b.b.c.v.a_2;
import b.b.c.v.c_2;

import d.k.b.f_2;

import java.util.List;

/**
 * Both lists stay null until set, so check them before iterating. The spelling listColection is
 * used the same way in the field, the getter and the setter.
 */
public final class HomeModel {

    @a_2
    @c_2("date")
    private String date;

    @a_2
    @c_2("list_colection")
    private List<Recipe> listColection;

    @a_2
    @c_2("list_food")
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
        listColection = list;
    }

    public final void setListFood(List<Recipe> list) {
        listFood = list;
    }

    @Override
    public String toString() {
        String json = new e_2().r(this);
        f_2.b(json, "Gson().toJson(this)");
        return json;
    }
}
