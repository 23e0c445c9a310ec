/*
 * Thin wrapper over the private SharedPreferences file named settings. Each getter returns the
 * stored value or the caller's default, and each putter opens an editor for one key and applies
 * it. apply makes the value visible to later reads at once and writes it to disk in the
 * background. Separate puts are separate edits, not one atomic change.
 */
package com.brabenex.smartletters.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings, kept in one SharedPreferences file that MainActivity writes and the
 * services read.
 */
public class SettingsStore {

    /**
     * These strings are the stored key names; renaming one leaves values saved under the old name
     * unread.
     */
    public static final String KEY_ENABLED = "enabled";
    public static final String KEY_SQRT_SYMBOL = "sqrt_symbol";
    public static final String KEY_SIN_SYMBOL = "sin_symbol";
    public static final String KEY_COS_SYMBOL = "cos_symbol";
    public static final String KEY_TAN_SYMBOL = "tan_symbol";
    public static final String KEY_PI_SYMBOL = "pi_symbol";
    public static final String KEY_RESULT_X = "result_x";
    public static final String KEY_RESULT_Y = "result_y";
    public static final String KEY_SCREEN_WIDTH = "screen_width";
    public static final String KEY_SCREEN_HEIGHT = "screen_height";

    private final SharedPreferences preferences;

    public SettingsStore(Context context) {
        preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /**
     * SharedPreferences throws ClassCastException when the key holds a value of another type.
     */
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
