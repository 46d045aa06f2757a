/*
 * Stand-in for the JPush push service interface: a small replacement written for this project, with only
 * the members the app calls. It connects to no push server: the registration id is made once on this
 * device and kept, and the alias is kept beside it. Notifications reach JpushReceiver as the broadcasts
 * the push service sends (cn.jpush.android.intent.*).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_stand_in";
    private static boolean sDebug;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static void init(Context context) {
        if (sDebug) Log.d(TAG, "init, registration id " + getRegistrationID(context));
    }

    // 本机生成一次后保存，之后一直返回同一个 id
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = prefs(context);
        String id = sp.getString("registration_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString("registration_id", id).apply();
        }
        return id;
    }

    public static void setAlias(Context context, int sequence, String alias) {
        prefs(context).edit().putString("alias", alias).apply();
        if (sDebug) Log.d(TAG, "setAlias " + sequence + ": " + alias);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
