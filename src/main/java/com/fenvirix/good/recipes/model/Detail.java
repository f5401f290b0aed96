/*
 * Holds the full data of one recipe decoded from JSON: name, image, description, info, ingredient
 * text, method, nutrition and timing, all as strings under keys given by @SerializedName. Two
 * fields lie outside that mapping: tblId, an int that starts at 0, and edit, a Boolean that starts
 * false. Every member is a plain getter or setter except toString, which renders all fields with
 * Gson.
 */
package com.fenvirix.good.recipes.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class Detail {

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
    @SerializedName("ingredient")
    private String ingredient;

    /**
     * Kept as a single string; nothing in this class splits it into parts.
     */
    @Expose
    @SerializedName("list_ingredient")
    private String listIngredient;

    @Expose
    @SerializedName("list_tp")
    private String listTp;

    @Expose
    @SerializedName("method")
    private String method;

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("nutrition")
    private String nutrition;
    private int tblId;

    @Expose
    @SerializedName("time_detail")
    private String timeDetail;
    /**
     * Boxed, so setEdit can store null and getEdit then returns null, which throws if a caller
     * unboxes it. It starts false when the object is built through the no-arg constructor.
     */
    private Boolean edit = false;

    public final String getDes() {
        return des;
    }

    public final Boolean getEdit() {
        return edit;
    }

    public final String getId() {
        return id;
    }

    public final String getImage() {
        return image;
    }

    public final String getInfo() {
        return info;
    }

    public final String getIngredient() {
        return ingredient;
    }

    public final String getListIngredient() {
        return listIngredient;
    }

    public final String getListTp() {
        return listTp;
    }

    public final String getMethod() {
        return method;
    }

    public final String getName() {
        return name;
    }

    public final String getNutrition() {
        return nutrition;
    }

    public final int getTblId() {
        return tblId;
    }

    public final String getTimeDetail() {
        return timeDetail;
    }

    public final void setDes(String des) {
        this.des = des;
    }

    public final void setEdit(Boolean edit) {
        this.edit = edit;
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

    public final void setIngredient(String ingredient) {
        this.ingredient = ingredient;
    }

    public final void setListIngredient(String listIngredient) {
        this.listIngredient = listIngredient;
    }

    public final void setListTp(String listTp) {
        this.listTp = listTp;
    }

    public final void setMethod(String method) {
        this.method = method;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setNutrition(String nutrition) {
        this.nutrition = nutrition;
    }

    public final void setTblId(int tblId) {
        this.tblId = tblId;
    }

    public final void setTimeDetail(String timeDetail) {
        this.timeDetail = timeDetail;
    }

    @Override
    public String toString() {
        // new Gson() does not filter by @Expose, so tblId and edit are written too, while any null
        // string is omitted.
        String json = new Gson().toJson(this);
        Intrinsics.checkExpressionValueIsNotNull(json, "Gson().toJson(this)");
        return json;
    }
}
