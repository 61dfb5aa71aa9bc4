/*
 * Keeps the running Application in a static field during onCreate; getInstance returns null until
 * that has run.
 */
package com.ralrenor.core;

import android.app.Application;

/**
 * 应用基类，保存当前Application实例
 */
public class CoreApplication extends Application {

    private static CoreApplication instance;

    public static CoreApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
