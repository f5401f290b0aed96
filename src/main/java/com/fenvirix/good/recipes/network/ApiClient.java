/*
 * Builds the Retrofit client used to create ApiService. The base URL is joined from a stored
 * preference and values supplied by the application object, and one shared OkHttpClient with
 * 60-second timeouts is used. Each createRetrofit call also recomputes a ".txt" file name from the
 * preference and other application values. The Retrofit instance is built once and reused until
 * setRetrofit replaces it.
 */
package com.fenvirix.good.recipes.network;

import android.content.Context;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import com.fenvirix.good.recipes.MyAppication;
import com.fenvirix.good.recipes.prefs.AppConstants;
import com.fenvirix.good.recipes.prefs.PrefsManager;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ApiClient {

    /**
     * Rewritten on every createRetrofit call and read through getFileName().
     */
    private static String fileName = "";
    private static Retrofit retrofit;
    private static String baseUrl = "";
    private static OkHttpClient httpClient;
    /**
     * Created during static initialization, before the static block below runs. This is harmless
     * because the constructor touches no fields.
     */
    public static final ApiClient instance = new ApiClient();

    /**
     * Each call recomputes fileName and returns a new service proxy backed by the shared Retrofit
     * instance.
     */
    public static ApiService createService(Context context) {
        return instance.createRetrofit(context).create(ApiService.class);
    }


    public final String getBaseUrl() {
        return baseUrl;
    }

    public final Retrofit createRetrofit(Context context) {
        StringBuilder builder = new StringBuilder();
        PrefsManager prefs = PrefsManager.INSTANCE;
        builder.append(prefs.getString(context, prefs.getAbiNguonKey()));
        MyAppication app = MyAppication.Companion.getInstance();
        builder.append(app != null ? app.apdung() : null).append(AppConstants.INSTANCE.getPathSeparator());
        MyAppication appForName = MyAppication.Companion.getInstance();
        fileName = builder.append(appForName != null ? appForName.quangcao() : null).append(".txt").toString();
        // The base URL is captured only on the first build, so later preference changes have no
        // effect until setRetrofit(null) forces a rebuild.
        if (retrofit == null) {
            Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
            StringBuilder urlBuilder = new StringBuilder();
            PrefsManager urlPrefs = PrefsManager.INSTANCE;
            urlBuilder.append(urlPrefs.getString(context, urlPrefs.getAbiNguonKey()));
            MyAppication appForHost = MyAppication.Companion.getInstance();
            urlBuilder.append(appForHost != null ? appForHost.iphone() : null).append(AppConstants.INSTANCE.getPathSeparator());
            MyAppication appForPath = MyAppication.Companion.getInstance();
            retrofitBuilder.baseUrl(urlBuilder.append(appForPath != null ? appForPath.ungdung() : null)
                    .append(AppConstants.INSTANCE.getPathSeparator()).toString());
            retrofitBuilder.addConverterFactory(GsonConverterFactory.create());
            retrofitBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
            // Every Retrofit built here shares the single client configured in the static block.
            retrofitBuilder.client(httpClient);
            retrofit = retrofitBuilder.build();
        }
        return retrofit;
    }

    public static String getFileName() {
        return fileName;
    }


    /**
     * Joins parts in the order 1, 3, 2, 0, so ["a","b","c","d"] gives "bdca". Fewer than four
     * elements throws IndexOutOfBoundsException.
     */
    public final String assembleKeyA(List<String> parts) {
        return parts.get(1) + parts.get(3) + parts.get(2) + parts.get(0);
    }

    /**
     * Joins parts in the order 2, 1, 0, so ["a","b","c"] gives "cba". At least three elements are
     * needed.
     */
    public final String assembleKeyB(List<String> parts) {
        return parts.get(2) + parts.get(1) + parts.get(0);
    }


    public final void setBaseUrl(String value) {
        ApiClient.baseUrl = value;
    }

    // The value is not stored.
    public final void setTempValue(String value) {
    }

    /**
     * Passing null makes the next createRetrofit call build a new instance from the current
     * preferences.
     */
    public static void setRetrofit(final Retrofit value) {
        retrofit = value;
    }

    static {
        // Sets connect, read and write timeouts of 60 seconds each. This runs during class
        // initialization, so httpClient is ready before any createRetrofit call.
        OkHttpClient.Builder clientBuilder = new OkHttpClient().newBuilder();
        TimeUnit unit = TimeUnit.SECONDS;
        clientBuilder.connectTimeout(60L, unit);
        clientBuilder.readTimeout(60L, unit);
        clientBuilder.writeTimeout(60L, unit);
        httpClient = clientBuilder.build();
    }

    private ApiClient() {

    }
}
