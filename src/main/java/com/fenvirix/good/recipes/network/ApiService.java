package com.fenvirix.good.recipes.network;

import c.b.e_2;

import e.d0;

import h.k;
import h.p.d_2;
import h.p.p;
import h.p.t;

public interface ApiService {
    @d_2("home_page")
    e_2<k<d0>> getHomePage();

    @d_2("get_list_category")
    e_2<k<d0>> getCategoryList();

    @d_2("get_cake_category")
    e_2<k<d0>> getCakesByCategory(@p("id") String id, @p("limit") int limit, @p("offset") int offset);

    @d_2("cake_detail")
    e_2<k<d0>> getCakeDetail(@p("id") String id, @p("app_id") int appId);

    @d_2("search_name")
    e_2<k<d0>> searchByName(@p("key") String key, @p("limit") int limit, @p("offset") int offset);

    /**
     * The path and parameter strings are sent exactly as written, including the spelling
     * "fillter". Renaming the Java parameters does not change the request.
     */
    @d_2("get_list_fillter")
    e_2<k<d0>> getFilterList();

    @d_2("fillter_cake")
    e_2<k<d0>> filterCakes(@p("fillter_id") String fillterId, @p("calo_min") String caloMin, @p("calo_max") String caloMax, @p("limit") int limit, @p("offset") int offset);

    @d_2
    e_2<k<d0>> fetchUrl(@t String url);
}
