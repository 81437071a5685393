/*
 * Reads and writes string and int values in one private SharedPreferences file, shared by every
 * caller of getInstance; each getValue returns the given default when the key is absent.
 */
package com.brivelin.animelek.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values, on SharedPreferences, under the keys of PrefConst.
 */
public class Preference {

    private static final String NAME = "animelek";
    private static final Preference instance = new Preference();

    public static Preference getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public void put(Context context, String key, String value) {
        // apply writes to disk later but updates the in-memory values at once, so a getValue
        // straight after already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    public void put(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public String getValue(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public int getValue(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }
}
