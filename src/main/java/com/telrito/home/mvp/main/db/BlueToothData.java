/*
 * Plain holder for four values, AuthStatus, CurId, CurKey and bindPrId, with unchecked setters;
 * ints default to 0 and strings to null.
 */
package com.telrito.home.mvp.main.db;

public class BlueToothData {

    private int AuthStatus;
    private String CurId;
    private String CurKey;
    private int bindPrId;

    public int getBindPrId() {
        return bindPrId;
    }

    public void setBindPrId(int bindPrId) {
        this.bindPrId = bindPrId;
    }

    public int getAuthStatus() {
        return AuthStatus;
    }

    /**
     * Assigns without this because the parameter authStatus differs in case from the field
     * AuthStatus; setCurId and setCurKey do the same.
     */
    public void setAuthStatus(int authStatus) {
        AuthStatus = authStatus;
    }

    public String getCurId() {
        return CurId;
    }

    public void setCurId(String curId) {
        CurId = curId;
    }

    public String getCurKey() {
        return CurKey;
    }

    public void setCurKey(String curKey) {
        CurKey = curKey;
    }
}
