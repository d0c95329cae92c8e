/*
 * Process-wide wrapper over one private SharedPreferences file named after the package. initialize
 * must run before getInstance, which otherwise returns null.
 */
package com.common.module.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences: one SharedPreferences file, read and written by key.
 */
public class AppPref {

    public static AppPref instance;

    private final SharedPreferences sharedPreferences;

    private AppPref(Context context) {
        sharedPreferences = context.getSharedPreferences(
                context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static void initialize(Context context) {
        // Later calls keep the first instance, so initializing again does nothing.
        if (instance == null) {
            instance = new AppPref(context.getApplicationContext());
        }
    }

    public static AppPref getInstance() {
        return instance;
    }

    public SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * The Boolean and Integer defaults are unboxed for getBoolean and getInt, so they must not be
     * null; a key stored under another type makes the getter throw ClassCastException.
     */
    public Boolean getValue(String key, Boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    public Integer getValue(String key, Integer defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public String getValue(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void setValue(String key, Boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the new value.
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void setValue(String key, Integer value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void setValue(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
