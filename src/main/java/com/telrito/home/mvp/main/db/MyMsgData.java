/*
 * Read-only system message: type code, params string, content and push time.
 */
package com.telrito.home.mvp.main.db;

/**
 * 系统消息, msgType: 报修 1001；费用 1002 ；投诉 1003；通知 1004 ；活动 1005 ；访客 1006
 */
public class MyMsgData {
    /**
     * The type code is a String, so comparing it with the documented codes needs string equality,
     * not ==.
     */
    private String msgType;
    private String params;
    private String content;
    private String pushDt;

    public String getMsgType() {
        return msgType;
    }

    public String getParams() {
        return params;
    }

    public String getContent() {
        return content;
    }

    public String getPushDt() {
        return pushDt;
    }
}
