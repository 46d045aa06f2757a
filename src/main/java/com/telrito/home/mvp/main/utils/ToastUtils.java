/*
 * Shows a short toast with the given message in one call.
 */
package com.telrito.home.mvp.main.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    public static void setToast(Context context, String Msg){
        Toast.makeText(context,Msg,Toast.LENGTH_SHORT).show();
    }
}
