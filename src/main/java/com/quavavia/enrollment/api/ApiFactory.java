/*
 * Creates the MaximusApi implementation from a caller-supplied Retrofit builder, setting only the
 * base URL here.
 */
package com.quavavia.enrollment.api;

import android.content.Context;

import retrofit2.Retrofit;

class ApiFactory {

    static MaximusApi buildApi(Context context, Retrofit.Builder builder) {
        // The api.base.url system property overrides the built-in gateway address. Retrofit
        // requires the base URL to end with a slash so the relative paths resolve beneath it.
        builder.baseUrl(System.getProperty("api.base.url", "https://enrollment-gateway.example/apigateway/"));
        return builder.build().create(MaximusApi.class);
    }

}
