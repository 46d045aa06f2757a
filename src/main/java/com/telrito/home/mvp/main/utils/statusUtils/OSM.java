/*
 * Switches status bar text between dark and light on API 23 and newer; older versions return false
 * unchanged.
 */
package com.telrito.home.mvp.main.utils.statusUtils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 更改状态栏字体颜色
 */

public class OSM {
    public static boolean setStatusBarLightMode(Activity activity, boolean isFontColorDark) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isFontColorDark) {
                // Dark text replaces every other system UI flag with light-status-bar plus
                // layout-fullscreen, so content draws under the status bar.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
            } else {
                // Light text clears only the light-status-bar bit and keeps the other flags.
                int vis = activity.getWindow().getDecorView().getSystemUiVisibility();
                activity.getWindow().getDecorView().setSystemUiVisibility(vis &
                        ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            result = false;
        }
        return result;
    }

}
