package com.solrimex.android.http.client;

import android.content.Context;

import com.solrimex.android.R;

import retrofit.RestAdapter;

/**
 * Holds the Retrofit adapter for the backend. The base URL is the resource R.string.server_url,
 * or the system property "server_url" when a run sets it (tests point it at a local stub server).
 */
public class RestClient {

    /** Folder under the base URL that serves the species icons. */
    public static final String SPECIES_FOLDER_PATH = "species/";

    private static RestClient instance;

    private final String baseUrl;
    private final ApiService apiService;

    private RestClient(String baseUrl) {
        this.baseUrl = baseUrl;
        apiService = new RestAdapter.Builder()
                .setEndpoint(baseUrl)
                .build()
                .create(ApiService.class);
    }

    /** A new adapter is built only when the base URL changed since the last call. */
    public static synchronized RestClient getInstance(Context context) {
        String url = getServerUrl(context);
        if (instance == null || !instance.baseUrl.equals(url)) {
            instance = new RestClient(url);
        }
        return instance;
    }

    /** Base URL of the backend, ending with "/". */
    public static String getServerUrl(Context context) {
        String url = System.getProperty("server_url", context.getString(R.string.server_url));
        return url.endsWith("/") ? url : url + "/";
    }

    public ApiService getApiService() {
        return apiService;
    }
}
