/*
 * Holds ad settings decoded from JSON: the "google" object gives unit identifiers through
 * AdIdModel, the "msg" object gives the text, button labels and package through Msg, and "type" is
 * a plain integer. The two nested classes are inner, not static, so an instance made in code needs
 * an enclosing AdsModel. Each toString renders its object with a fresh Gson instance, so the outer
 * JSON nests the google and msg objects inside it.
 */
package com.fenvirix.good.recipes.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class AdsModel {

    @Expose
    @SerializedName("google")
    private AdIdModel google;

    @Expose
    @SerializedName("msg")
    private Msg msg;

    /**
     * Primitive, so it stays 0 when the JSON has no "type" key and setType is never called.
     */
    @Expose
    @SerializedName("type")
    private int type;

    public final class AdIdModel {

        @Expose
        @SerializedName("app_unit_id")
        private String appUnitId;

        @Expose
        @SerializedName("id_footer")
        private String idFooter;

        @Expose
        @SerializedName("id_full")
        private String idFull;

        public final String getAppUnitId() {
            return appUnitId;
        }

        public final String getIdFooter() {
            return idFooter;
        }

        public final String getIdFull() {
            return idFull;
        }

        public final void setAppUnitId(String appUnitId) {
            this.appUnitId = appUnitId;
        }

        public final void setIdFooter(String idFooter) {
            this.idFooter = idFooter;
        }

        public final void setIdFull(String idFull) {
            this.idFull = idFull;
        }

        @Override
        public String toString() {
            // A plain new Gson() does not filter by @Expose, so every non-transient field is
            // written; fields holding null are left out, as is Gson's default.
            String json = new Gson().toJson(this);
            // Throws if toJson gave a null reference, using the quoted expression in the message;
            // Gson returns a string for any non-null object, so this check passes here.
            Intrinsics.checkExpressionValueIsNotNull(json, "Gson().toJson(this)");
            return json;
        }
    }

    public final class Msg {

        @Expose
        @SerializedName("btnNega")
        private String btnNega;

        @Expose
        @SerializedName("btnPos")
        private String btnPos;

        @Expose
        @SerializedName("msg")
        private String msg;

        @Expose
        @SerializedName("pkg")
        private String pkg;

        public final String getBtnNega() {
            return btnNega;
        }

        public final String getBtnPos() {
            return btnPos;
        }

        public final String getMsg() {
            return msg;
        }

        public final String getPkg() {
            return pkg;
        }

        public final void setBtnNega(String btnNega) {
            this.btnNega = btnNega;
        }

        public final void setBtnPos(String btnPos) {
            this.btnPos = btnPos;
        }

        public final void setMsg(String msg) {
            this.msg = msg;
        }

        public final void setPkg(String pkg) {
            this.pkg = pkg;
        }

        @Override
        public String toString() {
            // Same rendering as AdIdModel.toString: the four strings are written unless they are
            // null.
            String json = new Gson().toJson(this);
            Intrinsics.checkExpressionValueIsNotNull(json, "Gson().toJson(this)");
            return json;
        }
    }

    public final AdIdModel getGoogle() {
        return google;
    }

    public final Msg getMsg() {
        return msg;
    }

    public final int getType() {
        return type;
    }

    public final void setGoogle(AdIdModel google) {
        this.google = google;
    }

    public final void setMsg(Msg msg) {
        this.msg = msg;
    }

    public final void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // The google and msg fields appear as nested JSON objects, and type always appears because
        // an int is never null.
        String json = new Gson().toJson(this);
        Intrinsics.checkExpressionValueIsNotNull(json, "Gson().toJson(this)");
        return json;
    }
}
