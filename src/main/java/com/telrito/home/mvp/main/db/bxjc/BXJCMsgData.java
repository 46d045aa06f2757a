/*
 * Read-only market message with its text and time string.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * 集市消息
 */
public class BXJCMsgData {
    private String content;//消息内容
    private String createDt;//时间

    public String getContent() {
        return content;
    }

    public String getCreateDt() {
        return createDt;
    }
}
