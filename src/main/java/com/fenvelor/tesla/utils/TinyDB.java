/*
 * Reads and writes single string and boolean values in the default SharedPreferences. Each call
 * goes straight to the store, so the only state is the preferences handle.
 */
package com.fenvelor.tesla.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Small wrapper around the app's default SharedPreferences.
 */
public class TinyDB {

    private SharedPreferences preferences;

    private TinyDB(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The framework caches the preferences per file, so every instance works on the same store.
     */
    public static TinyDB getInstance(Context context) {
        return new TinyDB(context);
    }

    /**
     * Returns "" when the key is missing.
     */
    public String getString(String key) {
        return preferences.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get already sees the change.
        preferences.edit().putString(key, value).apply();
    }

    /**
     * Stores an object that the caller has already turned into JSON.
     */
    public void putObject(String key, String json) {
        // Read it back with getString and parse it there.
        putString(key, json);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
