package com.elbero.android.controllers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide state: the API's Authorization header value and the city the user has chosen, kept in
 * SharedPreferences.
 */
public class ElberoEngine {
    /** Authorization header sent with every API request. **/
    public static String REST_AUTH_ENCODED = "Basic YOUR_API_AUTH";

    /** City shown until the user picks another one. **/
    public static final String DEFAULT_CITY = "jakarta";

    private static final String PREFERENCES = "elbero";
    private static final String CITY_KEY = "city";

    /**
     * Returns DEFAULT_CITY until setCity has stored a value.
     */
    public static String getCity(Context context) {
        return preferences(context).getString(CITY_KEY, DEFAULT_CITY);
    }

    public static void setCity(Context context, String city) {
        // apply writes to disk in the background, but getCity sees the new value at once.
        preferences(context).edit().putString(CITY_KEY, city).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
