/*
 * Declares Retrofit GET endpoints resolved against the base URL set up by ApiClient, with
 * arguments sent as query parameters. Every method returns an Observable of the raw
 * Response<ResponseBody>, so callers check the status and parse the body themselves.
 */
package com.fenvirix.good.recipes.network;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {
    @GET("home_page")
    Observable<Response<ResponseBody>> getHomePage();

    @GET("get_list_category")
    Observable<Response<ResponseBody>> getCategoryList();

    /**
     * limit and offset page through results. The calls below that take them follow the same
     * scheme.
     */
    @GET("get_cake_category")
    Observable<Response<ResponseBody>> getCakesByCategory(@Query("id") String id, @Query("limit") int limit, @Query("offset") int offset);

    @GET("cake_detail")
    Observable<Response<ResponseBody>> getCakeDetail(@Query("id") String id, @Query("app_id") int appId);

    @GET("search_name")
    Observable<Response<ResponseBody>> searchByName(@Query("key") String key, @Query("limit") int limit, @Query("offset") int offset);

    @GET("get_list_fillter")
    Observable<Response<ResponseBody>> getFilterList();

    @GET("fillter_cake")
    Observable<Response<ResponseBody>> filterCakes(@Query("fillter_id") String fillterId, @Query("calo_min") String caloMin, @Query("calo_max") String caloMax, @Query("limit") int limit, @Query("offset") int offset);

    @GET
    Observable<Response<ResponseBody>> fetchUrl(@Url String url);
}
