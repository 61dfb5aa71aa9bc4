/*
 * Converts pixels to sp by dividing by the display's scaled density, which folds in the user's
 * font scale.
 */
package com.ralrenor.control;

import android.content.Context;

/**
 * 界面尺寸换算
 */
public final class RalrenorUiUtils {

    /**
     * 像素转sp
     */
    public static float pxToSp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().scaledDensity;
    }
}
