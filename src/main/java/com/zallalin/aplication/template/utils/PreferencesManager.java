/*
 * Keeps one SharedPreferences file, named after the package and private to the app, behind a
 * lazily built singleton. Getters return the caller's default for a missing key. Setters store
 * each value with apply, so the value is in memory at once and reaches disk later.
 */
package com.zallalin.aplication.template.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved clock design, in the app's SharedPreferences.
 */
public class PreferencesManager {

    private static PreferencesManager ourInstance;
    private final Context context;
    private final SharedPreferences preferences;

    /**
     * One instance for the application; a new application (a new process) gets a new one.
     */
    public static PreferencesManager getInstance(Context context) {
        // Compared by identity with the application context, so calls from any activity share one
        // instance, while a different Application object replaces it.
        if (ourInstance == null || ourInstance.context != context.getApplicationContext()) {
            ourInstance = new PreferencesManager(context.getApplicationContext());
        }
        return ourInstance;
    }

    private PreferencesManager(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public int getIntValue(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setIntValue(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBooleanValue(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
