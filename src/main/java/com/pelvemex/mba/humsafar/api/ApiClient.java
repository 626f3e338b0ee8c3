/*
 * Hands every caller one lazily built Retrofit instance, and builds a new one only when
 * AppConstants.BASE_URL stops matching the cached one.
 */
package com.pelvemex.mba.humsafar.api;

import android.os.Handler;
import android.os.Looper;

import config.AppConstants;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The one Retrofit of the app, with Gson, on the base address that AppConstants.BASE_URL sets. */
public final class ApiClient {

    private static Retrofit retrofit;

    private ApiClient() {
    }

    public static synchronized Retrofit getClient() {
        // synchronized stops two threads from each building a client at the same time; the URL
        // check makes a changed BASE_URL take effect on the next call.
        if (retrofit == null || !retrofit.baseUrl().toString().equals(AppConstants.BASE_URL)) {
            // The main-looper Handler makes the callbacks of enqueued calls run on the UI thread,
            // so they may update views directly.
            Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(AppConstants.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(mainThread::post)
                    .build();
        }
        return retrofit;
    }
}
