/*
 * Wraps one Bitmap reference, stored and returned as the same object; the field has package
 * access.
 */
package com.telrito.home.mvp.main.db;

import android.graphics.Bitmap;

public class ToRepairImageData {
    Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
