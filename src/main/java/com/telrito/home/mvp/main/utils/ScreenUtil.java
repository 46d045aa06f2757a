/*
 * Reads the default display's metrics and returns its pixel width at index 0 and height at index
 * 1, as measured in the current orientation.
 */
package com.telrito.home.mvp.main.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class ScreenUtil {

    /**
     * 屏幕尺寸 {宽, 高}, 单位像素
     */
    public static int[] getScreenSize(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }
}
