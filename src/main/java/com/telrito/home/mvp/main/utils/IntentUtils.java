/*
 * Keeps small values in private SharedPreferences files: a cookie under "DATA", a vehicle string
 * under "car", and a version code under "version". The yes/no checks read these back. A missing
 * value and an empty string both count as not set.
 */
package com.telrito.home.mvp.main.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrito.home.mvp.main.Base.BaseApplication;

public class IntentUtils {
    public static String getCookie(){
        Context context = BaseApplication.getAppContext();
        SharedPreferences mPrefs = context.getSharedPreferences(
                "DATA", Context.MODE_PRIVATE);
        String data = mPrefs.getString("DATA", null);
        // Both a missing key and "" come back as null, so saveCookie("") also makes hasLogin
        // return false.
        if(null==data || data.isEmpty()){

            data=null;
        }
        return data;
    }
    // 保存cookie信息
    public  static void saveCookie( String cookie){
        Context context = BaseApplication.getAppContext();
        SharedPreferences mPrefs = context.getSharedPreferences(
                "DATA", Context.MODE_PRIVATE);

        // commit writes synchronously on the calling thread. Passing null removes the key, so
        // getCookie then returns null.
        mPrefs.edit().putString("DATA", cookie).commit();

    }
    //版本更新提示
    public static void setUpdate(){
        Context context = BaseApplication.getAppContext();
        int versionCode = Utils.getVersionCode(context);
        SharedPreferences sp = context.getSharedPreferences(
                "version",Context.MODE_PRIVATE);
        // Records the running version code, after which hasUpdate returns false until the version
        // code grows.
        sp.edit().putInt("versioncode", versionCode).commit();
    }

    public static boolean hasUpdate(){
        Context context = BaseApplication.getAppContext();
        int versionCode = Utils.getVersionCode(context);
        SharedPreferences sp = context.getSharedPreferences(
                "version",Context.MODE_PRIVATE);
        // Defaults to 0 when never stored, so any positive version code reports an update. For
        // example, stored 3 and current 5 gives true.
        int oldva = sp.getInt("versioncode", 0);
        if(oldva < versionCode)return true;
        else return false;
    }
    //判断用户是否登陆
    public static boolean hasLogin(){
        String cookie = getCookie();
        // True only while a non-empty cookie is stored.
        return (cookie!=null);
    }


    public static void saveVehile(String cookie){
        Context context = BaseApplication.getAppContext();
        SharedPreferences mPrefs = context.getSharedPreferences(
                "car", Context.MODE_PRIVATE);

        mPrefs.edit().putString("car", cookie).commit();

    }
    public  static String getVehile(){
        Context context = BaseApplication.getAppContext();
        SharedPreferences mPrefs = context.getSharedPreferences(
                "car", Context.MODE_PRIVATE);
        String data = mPrefs.getString("car", null);
        // Same rule as getCookie: a missing or empty "car" value is returned as null, making
        // hasVehilce false.
        if(null==data || data.isEmpty()){

            data=null;
        }
        return data;
    }

//判断车辆是否以切换
    public static boolean hasVehilce(){
        String cookie =getVehile();
        return (cookie!=null);

    }

}
