/*
 * Keeps one Retrofit Api in static fields shared by every caller. getApi reads the URL setting on
 * each call and builds a new Api with a Gson converter only when that URL differs from the one the
 * cached Api was made with.
 */
package com.fenvelor.tesla.network;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitBuilder {
    /**
     * The URL sApi was built for, compared on every call.
     */
    private static String sBaseUrl;
    private static Api sApi;

    /**
     * The base URL is the "tesla.api_url" setting (default Api.BASE_URL); the Api is built again
     * only when the setting changes.
     */
    public static synchronized Api getApi() {
        String baseUrl = System.getProperty("tesla.api_url", Api.BASE_URL);
        // For example, if the setting moves from Api.BASE_URL to another value, equals fails and a
        // new Api replaces the cached one. Retrofit rejects a base URL without a trailing slash,
        // so such a value throws here and the old pair stays cached.
        if (sApi == null || !baseUrl.equals(sBaseUrl)) {
            sApi = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(Api.class);
            sBaseUrl = baseUrl;
        }
        return sApi;
    }
}
