/*
 * Builds the Retrofit implementation of IGoogleApi against baseUrl, with Gson converting the
 * bodies.
 */
package com.norrovex.dreamstarlineofficial.networkcall;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Where the backend is, and the Retrofit service built for it. */
public class CommonUrl {
    /** The backend's base URL; the system property "backend.url" overrides the local default. */
    public static String baseUrl = System.getProperty("backend.url", "http://127.0.0.1:8089/");

    /**
     * Each call builds a new Retrofit and service from the current baseUrl. Retrofit rejects a
     * base URL that does not end in "/", since relative paths such as "apiuserlogin" are resolved
     * against it.
     */
    public static IGoogleApi getGoogleApi() {
        Handler main = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                // Callbacks run on the main thread, as Retrofit does on a device.
                .callbackExecutor(main::post)
                .build()
                .create(IGoogleApi.class);
    }
}
