/*
 * Checks whether an app with a given package name is installed, by asking the PackageManager for
 * its package info.
 */
package com.telrito.home.mvp.main.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class MapUtils {

    /**
     * 是否安装了指定包名的应用(地图导航)
     */
    public static boolean isAvilible(Context context, String packageName) {
        try {
            // The lookup throws NameNotFoundException when the package is absent, and that is
            // mapped to false.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
