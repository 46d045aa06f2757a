/*
 * Wraps the platform AlertDialog.Builder in a nested Builder whose setters forward to it and
 * return the wrapper for chaining. create builds the dialog without showing it. Omitting
 * setNegativeButton leaves only the positive button.
 */
package com.telrito.home.mvp.main.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 带标题、内容、确定和取消两个按钮的提示框; 不设取消按钮时只有确定按钮(见 OneDialog)
 */
public class TwoDialog {

    public static class Builder {
        /**
         * Holds every setting until create is called; each create call builds a new dialog from
         * these settings.
         */
        private final AlertDialog.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new AlertDialog.Builder(context);
        }

        public Builder setTitle(String title) {
            mBuilder.setTitle(title);
            return this;
        }

        public Builder setMessage(String message) {
            mBuilder.setMessage(message);
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setPositiveButton(text, listener);
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mBuilder.setNegativeButton(text, listener);
            return this;
        }

        public Dialog create() {
            return mBuilder.create();
        }
    }
}
