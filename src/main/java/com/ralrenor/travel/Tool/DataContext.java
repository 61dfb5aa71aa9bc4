/*
 * Wraps the app's private "travel_setting" preferences store so that one object serves as both
 * reader and editor. Each SharedPreferences call forwards to the store. Each Editor call forwards
 * to a single editor made in the constructor, and edit returns that same editor. Writes stay
 * pending in that editor until commit or apply. On a read-only instance the editor is null, so
 * Editor methods must not be called.
 */
package com.ralrenor.travel.Tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import java.util.Map;
import java.util.Set;

/**
 * 实现数据表的封装
 */

public final class DataContext implements SharedPreferences.Editor, SharedPreferences {
    /**
     * Null when built read-only, and each Editor method below dereferences it.
     */
    private final Editor editor;
    private final SharedPreferences sharedPreferences;
    private final Context context;

    // 构造函数
    public DataContext(Context context, boolean readOnly) {
        this.context = context;
        // MODE_PRIVATE limits the file to this app, and every DataContext reads and writes the
        // same named store.
        sharedPreferences = context.getSharedPreferences("travel_setting", Context.MODE_PRIVATE);
        // 初始化editor
        if (!readOnly)
            editor = sharedPreferences.edit();
        else
            editor = null;
    }

    //region Editor

    @Override
    public final Editor putString(String key, String value) {
        // The put methods return the underlying editor, not this wrapper. Chained calls such as
        // putString(k, v).commit() therefore go straight to that editor, and since it is the same
        // object the outcome matches calling commit here.
        return editor.putString(key, value);
    }

    @Override
    public final Editor putStringSet(String key, Set<String> values) {
        return editor.putStringSet(key, values);
    }

    @Override
    public final Editor putInt(String key, int value) {
        return editor.putInt(key, value);
    }

    @Override
    public final Editor putLong(String key, long value) {
        return editor.putLong(key, value);
    }

    @Override
    public final Editor putFloat(String key, float value) {
        return editor.putFloat(key, value);
    }

    @Override
    public final Editor putBoolean(String key, boolean value) {
        return editor.putBoolean(key, value);
    }

    @Override
    public final Editor remove(String key) {
        return editor.remove(key);
    }

    @Override
    public final Editor clear() {
        return editor.clear();
    }

    @Override
    public final boolean commit() {
        // commit writes synchronously and reports success. apply below writes asynchronously and
        // gives no result.
        return editor.commit();
    }

    @Override
    public final void apply() {
        editor.apply();
    }

    //endregion

    //region SharedPreferences

    @Override
    public final Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }

    @Nullable
    @Override
    public final String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    @Nullable
    @Override
    public final Set<String> getStringSet(String key, Set<String> defValues) {
        return sharedPreferences.getStringSet(key, defValues);
    }

    @Override
    public final int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    @Override
    public final long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    @Override
    public final float getFloat(String key, float defValue) {
        return sharedPreferences.getFloat(key, defValue);
    }

    @Override
    public final boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    @Override
    public final boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    @Override
    public final Editor edit() {
        // Returns the one shared editor, or null for a read-only instance, rather than a new
        // editor on each call.
        return editor;
    }

    @Override
    public final void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public final void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    //endregion
}
