/*
 * Sends the given registration ID to the server through HttpConnectionUtils.setUpData as the JSON
 * body {"registrationId": …}, and logs success only.
 */
package com.telrito.home.mvp.main.utils;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JpushUtils {
    public static void setRegistrationID(Context context, String RegistrationID) {

        HttpConnectionUtils urlConnection = new HttpConnectionUtils();
        urlConnection.setClicklistener(new HttpConnectionUtils.HttpListenerInterface() {
            @Override
            public void onSuccess(JSONObject result) {
                Log.e("JpushUtils","向服务器注册成功");
            }
        });
        Map<String, Object> map = new HashMap<>();
        map.put("registrationId",RegistrationID);

        // No error listener is set, so failures only log or show a Toast. context must be an
        // Activity if the reply can carry code 1004.
        urlConnection.setUpData("http://api.example:8080/device/account/update-jg-registration-id-v2", map, context);

    }
}
