package com.midemex.agreement_library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static access to one preferences file, chosen by init before any read or write.
 */
public class SharedPreferencesHelper {

    private static SharedPreferences sPreferences;

    public static void init(Context context, String name) {
        sPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return sPreferences.getInt(key, defaultValue);
    }

    public static void applyInt(String key, int value) {
        sPreferences.edit().putInt(key, value).apply();
    }
}
