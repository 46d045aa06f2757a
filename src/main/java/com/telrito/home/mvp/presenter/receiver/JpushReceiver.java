/*
 * Routes JPush broadcasts by action, and only the received and opened notification actions change
 * any state. When a notification is opened, its type code picks the route: "0" and each of the six
 * Type constants start StartActivity with the broadcast's extras, and any other code starts
 * nothing. The public static fields carry the route to whatever reads them after launch and are
 * shared across broadcasts. A value set by one notification stays until a later one overwrites it.
 * printBundle only builds log text.
 */
package com.telrito.home.mvp.presenter.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.telrito.home.mvp.main.activity.start.StartActivity;
import com.telrito.home.mvp.main.utils.Logger;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles JPush broadcasts. A notification's extra JSON sets type and param when it arrives and again
 * when it is opened.
 * Opening the notification starts StartActivity and leaves the route in the static fields.
 */
public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = "JIGUANG-Example";
    /**
     * Compared with the JSON "type" string; the matched constant becomes IntentInt.
     */
    public static final String Type_1 = "1001";
    public static final String Type_2 = "1002";
    public static final String Type_3 = "1003";
    public static final String Type_4 = "1004";

    public static final String Type_5 = "1005";
    public static final String Type_8 = "1008";
    /**
     * code and param hold the latest JSON values; miD holds param as text for Type_8, and mID
     * holds its parsed int for the types that carry a numeric id.
     */
    public static String code, param,miD;
    /**
     * Keeps "0", the plain-launch route, until an opened notification sets another.
     */
    public static String IntentInt = "0";
    public static int mID = 0;



    @Override
    public void onReceive(Context context, Intent intent) {
        // Any exception ends handling and is logged. A null bundle, missing or malformed extra JSON,
        // opening before any notification set code, or a non-numeric param all leave no activity
        // started.
        try {
        Bundle bundle = intent.getExtras();
        // printBundle runs before the action check, so every broadcast passes through it first.
        Logger.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            bundle.getString("cn.jpush.android.REGISTRATION_ID");
        } else if("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.e(TAG, bundle.getString("cn.jpush.android.EXTRA"));
            JSONObject jo = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
            Log.e("推送内容", jo.toString());
            // A key missing from the JSON leaves the previous static value in place.
            if (jo.has("type")) {
                code = jo.getString("type");
            }

            if (jo.has("param")) {
                param = jo.getString("param");
            }
            // an empty JSON object "{}" means no type was sent
            if(jo.toString().length() == 2)
            {
                code = "0";
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.e(TAG, "[MyReceiver] 用户点击打开了通知");
            // With no extra text, code and param keep what the last received notification set;
            // with extra, a missing type becomes "0" and a missing param null.
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            if (!TextUtils.isEmpty(extra)) {
                JSONObject jo = new JSONObject(extra);
                code = jo.optString("type", "0");
                param = jo.optString("param", null);
            }
            // FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an activity.
            if (code.equals("0")) {
                Intent i = new Intent(context, StartActivity.class);
                i.putExtras(bundle);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                IntentInt = "0";
                context.startActivity(i);
            }else if (code.equals(Type_1)) {
                Intent i = new Intent(context, StartActivity.class);
                i.putExtras(bundle);
                IntentInt = Type_1;
                // IntentInt has already changed when parseInt fails, so the new route stays in the
                // static field although nothing is started.
                mID = Integer.parseInt(param);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }else if (code.equals(Type_2)) {
                Intent i = new Intent(context, StartActivity.class);
                i.putExtras(bundle);
                IntentInt = Type_2;
                mID = Integer.parseInt(param);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }else if (code.equals(Type_3)) {
                Intent i = new Intent(context, StartActivity.class);
                i.putExtras(bundle);
                // Type_3 carries no id, so mID keeps its previous value.
                IntentInt = Type_3;
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }else if (code.equals(Type_4)) {
                Intent i = new Intent(context, StartActivity.class);
                i.putExtras(bundle);
                IntentInt = Type_4;
                mID = Integer.parseInt(param);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }else if (code.equals(Type_5)) {
                Intent i = new Intent(context, StartActivity.class);
                i.putExtras(bundle);
                IntentInt = Type_5;
                mID = Integer.parseInt(param);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }else if (code.equals(Type_8)) {
                Intent i = new Intent(context, StartActivity.class);
                i.putExtras(bundle);
                IntentInt = Type_8;
                // Type_8 keeps param as text, so non-numeric values are accepted and mID is left
                // unchanged.
                miD = param;
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {

        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {

        } else {
            Log.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
        } catch (Exception e){
            Log.e(TAG, "[MyReceiver] onReceive failed", e);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Writes one line per key. The notification id is read as an int and the connection flag
        // as a boolean, because getString returns null for those types. The extra JSON is expanded
        // into one line per field. An empty extra is logged separately and skipped, and malformed
        // JSON adds nothing for that key.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Logger.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it =  json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" + myKey + " - " +json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Logger.e(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
