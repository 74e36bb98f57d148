/*
 * Wraps the private SharedPreferences file named storymaker, opened once in the constructor;
 * callers either read booleans through getBoolean with their own default or take the whole
 * SharedPreferences from getPreference.
 */
package com.peltario.cover.storymaker.utils;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one preferences file. */
public class PreferenceClass {
    private final SharedPreferences preferences;

    public PreferenceClass(Context context) {
        preferences = context.getSharedPreferences("storymaker", Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreference() {
        return preferences;
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
