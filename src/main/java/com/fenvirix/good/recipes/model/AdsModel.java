package com.fenvirix.good.recipes.model;

import b.b.c.e_2;
import b.b.c.v.a_2;
import b.b.c.v.c_2;

import d.k.b.f_2;

/**
 * Holds ad settings: unit ids under google, a message under msg, and an int type. Any field not
 * set stays null, or 0 for type.
 */
public final class AdsModel {

    @a_2
    @c_2("google")
    private AdIdModel google;

    @a_2
    @c_2("msg")
    private Msg msg;

    @a_2
    @c_2("type")
    private int type;

    /**
     * A non-static inner class, so each instance keeps a reference to an enclosing AdsModel and
     * needs one to be created with new.
     */
    public final class AdIdModel {

        @a_2
        @c_2("app_unit_id")
        private String appUnitId;

        @a_2
        @c_2("id_footer")
        private String idFooter;

        @a_2
        @c_2("id_full")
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
            String json = new e_2().r(this);
            f_2.b(json, "Gson().toJson(this)");
            return json;
        }
    }

    /**
     * Also a non-static inner class; creating one with new requires an enclosing AdsModel
     * instance.
     */
    public final class Msg {

        @a_2
        @c_2("btnNega")
        private String btnNega;

        @a_2
        @c_2("btnPos")
        private String btnPos;

        @a_2
        @c_2("msg")
        private String msg;

        @a_2
        @c_2("pkg")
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
            String json = new e_2().r(this);
            f_2.b(json, "Gson().toJson(this)");
            return json;
        }
    }

    public final AdIdModel getGoogle() {
        return google;
    }

    public final Msg getMsg() {
        return msg;
    }

    /**
     * Returns 0 when type was never set, since int fields default to zero.
     */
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
        String json = new e_2().r(this);
        f_2.b(json, "Gson().toJson(this)");
        return json;
    }
}
