/*
 * Wraps a single text value, mFileName, with a getter and setter; it is null until set.
 */
package com.telrito.home.mvp.main.db.bxjc;

public class BXJCFileData {
    private String mFileName;

    public String getmFileName() {
        return mFileName;
    }

    public void setmFileName(String mFileName) {
        this.mFileName = mFileName;
    }
}
