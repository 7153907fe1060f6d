package com.cyvevel.college.api;

import android.os.Handler;
import android.os.Looper;

import com.cyvevel.college.utils.Constants;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit clients. Callbacks are delivered on the main thread, as Retrofit does on a
 * device, because the callers touch views from them.
 */
public class ApiClient {

    /**
     * The school server's client; the base URL is read from Constants.schoolUrl on each call.
     */
    public static Retrofit getClient() {
        return build(Constants.schoolUrl);
    }

    public static Retrofit getEasebuzzClient() {
        return build(Constants.easebuzzUrl);
    }

    public static Retrofit getPayPhiClient() {
        return build(Constants.payPhiUrl);
    }

    private static Retrofit build(String baseUrl) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        Executor mainExecutor = mainHandler::post;
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(mainExecutor)
                .build();
    }
}
