/*
 * Wraps one private SharedPreferences file as a lazily created, process-wide instance, storing
 * each value under the name() of its AppKey. Writes use apply, so they take effect in memory at
 * once and reach disk in the background.
 */
package com.IxmeRex.sdk_android.helpers.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Singleton over the SDK's SharedPreferences file, keyed by AppKey.
 */
public class AppPreferencesEnum {
    private static final String PREFERENCES_NAME = "sdk_android_preferences";
    /**
     * volatile lets the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile AppPreferencesEnum _instance;
    private final SharedPreferences preferences;

    private AppPreferencesEnum(Context context) {
        // The application context is kept rather than the caller's, so the singleton does not hold
        // an activity alive.
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Only the first call's context is used; any later context is ignored.
     */
    public static AppPreferencesEnum getInstance(Context context) {
        if (_instance == null) {
            synchronized (AppPreferencesEnum.class) {
                if (_instance == null) {
                    _instance = new AppPreferencesEnum(context);
                }
            }
        }
        return _instance;
    }

    /**
     * Removes every key.
     */
    public void clear() {
        preferences.edit().clear().apply();
    }

    public int getInt(AppKey key, int defaultValue) {
        return preferences.getInt(key.name(), defaultValue);
    }

    public String getString(AppKey key, String defaultValue) {
        return preferences.getString(key.name(), defaultValue);
    }

    public void put(AppKey key, int value) {
        preferences.edit().putInt(key.name(), value).apply();
    }

    public void put(AppKey key, String value) {
        preferences.edit().putString(key.name(), value).apply();
    }
}
