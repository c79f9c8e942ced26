package com.quavavia.enrollment.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.quavavia.enrollment.realm.RealmExclusionStrategy;
import com.quavavia.enrollment.realm.RealmString;
import com.quavavia.enrollment.realm.RealmStringAdapter;

import org.threeten.bp.format.DateTimeFormatter;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the MaximusApi client. Each call builds a new client; the session cookies live in
 * MaximusPrefs, so every client sends the same ones.
 */
public class ApiClient {

    /**
     * Format of the birth date sent by registerSID, e.g. "1990-05-17T00:00:00".
     */
    public static final DateTimeFormatter DATE_FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    public static MaximusApi getAPI(Context context) {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new CookieMonster(context))
                .build();

        // RealmObject's own fields are left out, JSON string arrays become RealmList<RealmString>,
        // and StringConverter turns empty or "null" text into null in both directions.
        Gson gson = new GsonBuilder()
                .setExclusionStrategies(new RealmExclusionStrategy())
                .registerTypeAdapter(RealmString.class, new RealmStringAdapter())
                .registerTypeAdapter(String.class, new StringConverter())
                .create();

        // The JakeWharton adapter is the one whose HttpException MaxResources checks for a 503.
        Retrofit.Builder builder = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return ApiFactory.buildApi(context, builder);
    }
}
