/*
 * Stores a list of strings as one JSON string under a key in a private SharedPreferences file, and
 * reads it back with Gson.
 */
package com.telrito.home.mvp.main.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 把字符串列表以 JSON 保存在 SharedPreferences 中(蓝牙钥匙的 MAC 地址)
 */
public class ListDataSave {
    private SharedPreferences preferences;

    public ListDataSave(Context mContext, String preferenceName) {
        preferences = mContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
    }

    public void setDataList(String tag, List<String> datalist) {
        // commit writes synchronously and replaces any list already stored under the tag.
        preferences.edit().putString(tag, new Gson().toJson(datalist)).commit();
    }

    //没有保存过时返回空列表
    public List<String> getDataList(String tag) {
        String strJson = preferences.getString(tag, null);
        if (strJson == null) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a List<String>
        // rather than a raw list.
        return new Gson().fromJson(strJson, new TypeToken<List<String>>() {
        }.getType());
    }
}
