package com.fenvirix.good.recipes.network;

import android.content.Context;

import b.c.a.a.a.g_2;

import com.fenvirix.good.recipes.MyAppication;
import com.fenvirix.good.recipes.prefs.AppConstants;
import com.fenvirix.good.recipes.prefs.PrefsManager;

import e.x;

import h.l;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ApiClient {

    /**
     * Rebuilt on every createRetrofit call from the stored preference, so it tracks the current
     * value even after the client is cached.
     */
    private static String fileName = "";
    private static l retrofit;
    /**
     * Only setBaseUrl writes this; createRetrofit builds its own URL and never reads it.
     */
    private static String baseUrl = "";
    private static x httpClient;
    public static final ApiClient instance = new ApiClient();

    public final ApiService createService(Context context) {
        Object service = this.createRetrofit(context).d(ApiService.class);


        return (ApiService) service;
    }


    public final String getBaseUrl() {
        return baseUrl;
    }

    public final l createRetrofit(Context context) {
        StringBuilder builder = new StringBuilder();
        PrefsManager prefs = PrefsManager.INSTANCE;
        builder.append(prefs.getString2(context, prefs.getAbiNguonKey()));
        MyAppication app = MyAppication.Companion.getInstance();
        builder.append(app != null ? app.apdung() : null).append(AppConstants.INSTANCE.getSeparator());
        MyAppication appForName = MyAppication.Companion.getInstance();
        fileName = builder.append(appForName != null ? appForName.quangcao() : null).append(".txt").toString();
        // Built only once. Later preference changes do not alter the cached instance until
        // setRetrofit replaces or clears it.
        if (retrofit == null) {
            l.b_2 retrofitBuilder = new l.b_2();
            StringBuilder urlBuilder = new StringBuilder();
            PrefsManager urlPrefs = PrefsManager.INSTANCE;
            urlBuilder.append(urlPrefs.getString2(context, urlPrefs.getAbiNguonKey()));
            MyAppication appForHost = MyAppication.Companion.getInstance();
            urlBuilder.append(appForHost != null ? appForHost.iphone() : null).append(AppConstants.INSTANCE.getSeparator());
            MyAppication appForPath = MyAppication.Companion.getInstance();
            retrofitBuilder.c(urlBuilder.append(appForPath != null ? appForPath.ungdung() : null)
                    .append(AppConstants.INSTANCE.getSeparator()).toString());
            retrofitBuilder.b(h.o.a.a_2.d());
            retrofitBuilder.a(g_2.d());
            retrofitBuilder.g(httpClient);
            retrofit = retrofitBuilder.e();
        }
        return retrofit;
    }

    public final String getFileName() {
        return fileName;
    }


    /**
     * Reorders parts by index: for [a, b, c, d] it returns "bdca". The list needs at least four
     * entries, and B below needs three.
     */
    public final String assembleKeyA(List<String> adssda) {
        return adssda.get(1) + adssda.get(3) + adssda.get(2) + adssda.get(0);
    }

    public final String assembleKeyB(List<String> adssda) {
        return adssda.get(2) + adssda.get(1) + adssda.get(0);
    }


    public final void setBaseUrl(String value) {
        ApiClient.baseUrl = value;
    }

    // The value is not stored.
    public final void setTempValue(String value) {
    }

    public final void setRetrofit(final l value) {
        retrofit = value;
    }

    static {
        // Created once at class load, before any createRetrofit call. Each of the three settings
        // is given 60 seconds.
        x.b_2 clientBuilder = new x().v();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.b(60L, unit);
        clientBuilder.c(60L, unit);
        clientBuilder.d(60L, unit);
        httpClient = clientBuilder.a();
    }

    private ApiClient() {

    }
}
