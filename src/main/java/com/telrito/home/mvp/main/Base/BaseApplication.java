/*
 * Keeps process-wide state in public static fields and sets up shared services when the app
 * starts. onCreate records the application context, starts the image loader and the push service,
 * and loads any stored aid. The login helpers rebuild the credentials from the stored Token and
 * key each time they are called. From those they produce either a lowercase SHA-1 signature or a
 * URL-encoded token. getLoginResult only reads storage once mContext is set, so these helpers
 * depend on onCreate having run first.
 */
package com.telrito.home.mvp.main.Base;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.telrito.home.mvp.main.db.AccountData;
import com.telrito.home.mvp.main.db.AuthData;
import com.telrito.home.mvp.main.utils.EncryptUtils;
import com.telrito.home.mvp.main.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class BaseApplication extends Application {

    public static Context mContext;
    public static AuthData mAuthData = null;
    public static ArrayList<AccountData> mAccountList = new ArrayList<>();
    public static double latitude = 0.0;
    public static double longitude = 0.0;
    public static String AID = null;
    public static BaseApplication Application = null;
    public static String JPush = null;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = getApplicationContext();
        initImageLoader();
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        Application = this;
        // AID stays null when no aid value is stored.
        if (Utils.ReadData("aid") != null) {
            AID = Utils.ReadData("aid");
        }
    }

    public static Context getAppContext() {
        return mContext;
    }

    private void initImageLoader() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    /**
     * Returns null until both Token and key are stored. Once built, mAuthData is kept even if a
     * later read finds either value missing, so the earlier credentials are returned.
     */
    public static AuthData getLoginResult() {
        if (mContext != null) {
            String token = Utils.ReadData("Token");
            String key = Utils.ReadData("key");
            if (!(token == null || key == null)) {
                mAuthData = new AuthData();
                mAuthData.setToken(token);
                mAuthData.setKey(key);
            }
        }
        return mAuthData;
    }

    public static String getAu(String timestamp, String nonce) {
        mAuthData = getLoginResult();
        // An empty string means there is no stored login, so callers get no signature instead of
        // an exception.
        if (mAuthData == null) {
            return "";
        }
        // Example: timestamp "100" and nonce "ab" hash the string "100.ab.<token>.<key>", and the
        // result is then lowercased.
        return EncryptUtils.SHA1Encrypt(timestamp + "." + nonce + "." + mAuthData.getToken() + "." + mAuthData.getKey()).toLowerCase();
    }

    public static String getTkn() {
        mAuthData = getLoginResult();
        if (mAuthData == null) {
            return "";
        }
        try {
            // Encoded so the token survives in a query string; for example, '+' becomes "%2B".
            return URLEncoder.encode(mAuthData.getToken(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }
}
