/*
 * Fetches the latest version info from the server. When the server's versionCode exceeds the
 * installed one, it shows a dialog whose positive button opens the download address with
 * ACTION_VIEW. The response listener is attached before setUpData sends the request with an empty
 * parameter map. getVersionName reads the installed version name through the application context.
 */
package com.telrito.home.mvp.main.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.telrito.home.mvp.main.Base.BaseApplication;
import com.telrito.home.mvp.main.data.I;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本检查: 服务器上的版本号大于本机版本号时提示下载新版本
 */
public class VersionUtils {

    public static void checkForUpdate(final Activity activity) {
        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject object) {
                try {
                    // The response must contain a "data" object with an int versionCode, a
                    // downloadUrl and a versionName. If any of these is missing, a JSONException
                    // is thrown, it is logged, and no dialog appears.
                    JSONObject data = object.getJSONObject("data");
                    // Stops here when the server version is equal or older, or when the activity
                    // is finishing and can no longer show a dialog.
                    if (data.getInt("versionCode") <= Utils.getVersionCode(activity) || activity.isFinishing()) {
                        return;
                    }
                    final String url = data.getString("downloadUrl");
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("发现新版本 " + data.getString("versionName"));
                    // optString does not throw when content is absent, so the message is optional.
                    builder.setMessage(data.optString("content"));
                    builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            dialog.dismiss();
                        }
                    });
                    // A null listener still lets this button dismiss the dialog.
                    builder.setNegativeButton("以后再说", null);
                    builder.create().show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        Map<String, Object> map = new HashMap<>();
        urlConnection.setUpData(I.URL + I.VERSION, map, activity);
    }

    //当前版本名称
    public static String getVersionName() {
        Context context = BaseApplication.mContext;
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to an empty name if the package lookup fails.
            return "";
        }
    }
}
