package com.fenvirix.good.recipes.model;

import b.b.c.e_2;
import b.b.c.v.a_2;
import b.b.c.v.c_2;

import d.k.b.f_2;

/**
 * Summary of one recipe. Every text field stays null until set.
 */
public final class Recipe {
    @a_2
    @c_2("count")
    private String count;
    @a_2
    @c_2("date")
    private String date;
    @a_2
    @c_2("des")
    private String des;
    @a_2
    @c_2("id")
    private String id;
    @a_2
    @c_2("image")
    private String image;
    @a_2
    @c_2("info")
    private String info;
    @a_2
    @c_2("name")
    private String name;
    /**
     * Not annotated like the fields above, and starts false. Category.listSearch returns only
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

    public final void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        String json = new e_2().r(this);
        f_2.b(json, "Gson().toJson(this)");
        return json;
    }
}
