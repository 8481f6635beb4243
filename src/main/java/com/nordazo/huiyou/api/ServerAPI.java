/*
 * Builds each of the two service interfaces on first request, each from its own Retrofit instance
 * with RxJava 2 call adaptation and Gson conversion, and returns that same instance afterwards.
 */
package com.nordazo.huiyou.api;

import com.nordazo.huiyou.Utils.Net;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServerAPI {
    private static API api;
    private static LhAPIs lhAPI;

    // the /v1, /v2 server
    public static synchronized API getAPI() {
        // Both getters lock the class, so two first calls cannot build two instances.
        if (api == null) {
            api = retrofit(Net.appendUrl("/")).create(API.class);
        }
        return api;
    }

    // the /api server
    public static synchronized LhAPIs getlhAPI() {
        if (lhAPI == null) {
            lhAPI = retrofit(Net.hlUrl + "/").create(LhAPIs.class);
        }
        return lhAPI;
    }

    private static Retrofit retrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
