/*
 * Hands out one shared Retrofit client with a Gson converter, built on first use. On each call it
 * reads the base URL setting again and builds a new client whenever that value differs from the
 * cached client's, so a changed property takes effect on the next call.
 */
package com.mivivik.android.sendload.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The one Retrofit instance behind every ApiInterface call. Its base URL is the setting
 * "sendload.api.url" (a system property), which points at the server on this machine.
 */
public class ApiClient {

    public static final String BASE_URL_SETTING = "sendload.api.url";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8086/api/";

    private static Retrofit retrofit;

    /**
     * Synchronized so two threads never build two clients at once or read the field while it is
     * being replaced.
     */
    public static synchronized Retrofit getApi() {
        String baseUrl = System.getProperty(BASE_URL_SETTING, DEFAULT_BASE_URL);
        // Retrofit rejects a base URL whose path does not end in a slash, so any value set for the
        // property needs the trailing '/'.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
