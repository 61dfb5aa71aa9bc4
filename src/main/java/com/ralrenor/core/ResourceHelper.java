package com.ralrenor.core;

import android.content.Context;

/**
 * 按名称查找资源
 */
public final class ResourceHelper {

    /**
     * 0 when no drawable has that name.
     */
    public static int getDrawableResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
