/*
 * Typed access to one private SharedPreferences file named carbon_preference; every instance opens
 * that same file. Setters use apply, which writes to disk in the background while the in-memory
 * values change at once.
 */
package com.platform.carbon.base.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences access; a null string value removes the key.
 */
public class BasePreference {

    private static final String PREFERENCE_NAME = "carbon_preference";
    private final SharedPreferences preferences;

    public BasePreference(Context context) {
        preferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        // Null when the key is absent.
        return preferences.getString(key, null);
    }

    public void setString(String key, String value) {
        // Removing rather than storing null lets getString return null afterwards, the same as for
        // a key never set.
        if (value == null) {
            preferences.edit().remove(key).apply();
        } else {
            preferences.edit().putString(key, value).apply();
        }
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
