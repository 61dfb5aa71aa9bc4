package com.ralrenor.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地数据存储（SharedPreferences文件"travel_setting"）
 */
public final class DataUtils {

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("travel_setting", Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object def) {
        return getPreferences(context).getString(key, (String) def);
    }

    /**
     * Saves a set of strings or, for any other value, its text.
     */
    @SuppressWarnings("unchecked")
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.commit();
    }

    /**
     * Returns a copy: a set changed in place and put back would otherwise not be saved.
     */
    public static Set<String> getStringSet(Context context, String key, Set<String> def) {
        Set<String> set = getPreferences(context).getStringSet(key, def);
        return set == null ? null : new HashSet<String>(set);
    }
}
