/*
 * Wraps android.util.Log behind a public, mutable DEBUG switch that silences all three levels when
 * set to false.
 */
package com.telrito.home.mvp.main.utils;

import android.util.Log;

/**
 * 日志输出, DEBUG 为 false 时不输出
 */
public class Logger {
    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        // String concatenation turns a null msg into the text "null".
        if (DEBUG) Log.d(tag, "" + msg);
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, "" + msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, "" + msg);
    }
}
