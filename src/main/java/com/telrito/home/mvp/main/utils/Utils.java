/*
 * Static helpers over one private SharedPreferences file reached through BaseApplication.mContext,
 * plus lookups of a device identifier and the app's version code. The preference and identifier
 * helpers need that context to be set first.
 */
package com.telrito.home.mvp.main.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.telrito.home.mvp.main.Base.BaseApplication;

public class Utils {
    private static final String PREFS = "telrito_home";

    /**
     * The preferences are fetched again on every call, from the file named by PREFS.
     */
    private static SharedPreferences prefs() {
        return BaseApplication.mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    //读取保存的字符串, 没有时返回 null
    public static String ReadData(String key) {
        return prefs().getString(key, null);
    }

    //读取保存的整数, 没有时返回 0
    public static int ReadDataInt(String key) {
        // A stored 0 and a missing key read the same.
        return prefs().getInt(key, 0);
    }

    //保存字符串, value 为 null 时删除
    public static void SaveData(String value, String key) {
        if (value == null) {
            // Removing the key makes ReadData return null again. commit writes synchronously.
            prefs().edit().remove(key).commit();
        } else {
            prefs().edit().putString(key, value).commit();
        }
    }

    public static void SaveData(int value, String key) {
        prefs().edit().putInt(key, value).commit();
    }

    //设备标识: 新系统不再允许读取IMEI, 用 ANDROID_ID 代替
    public static String getIMEI() {
        String id = Settings.Secure.getString(BaseApplication.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Returns an empty string when the setting is absent.
        return id == null ? "" : id;
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns 0 if the package lookup fails.
            return 0;
        }
    }
}
