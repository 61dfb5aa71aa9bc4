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

    /**
     * The getter is chosen by the type of def; any other type is read as a String.
     */
    public static Object get(Context context, String key, Object def) {
        SharedPreferences sp = getPreferences(context);
        if (def instanceof Integer) {
            return sp.getInt(key, (Integer) def);
        } else if (def instanceof Long) {
            return sp.getLong(key, (Long) def);
        } else if (def instanceof Float) {
            return sp.getFloat(key, (Float) def);
        } else if (def instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) def);
        }
        return sp.getString(key, (String) def);
    }

    @SuppressWarnings("unchecked")
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getPreferences(context).edit();
        if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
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
