/*
 * Caches the display height in pixels and the density in static fields, so other code can convert
 * dp to pixels without a Context. init must run before either value is read.
 */
package com.telrito.home.mvp.main.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕参数, 使用前先 init
 */
public class DisplayUtils {
    public static int screenHeightPixels;
    public static float density;

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenHeightPixels = metrics.heightPixels;
        density = metrics.density;
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5 px. Before init the density is 0, so any dp gives 0.
        return (int) (dp * density + 0.5f);
    }
}
