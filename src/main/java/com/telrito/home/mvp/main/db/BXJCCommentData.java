/*
 * Read-only product comment record from the older format: nickname, text, date string, spec names,
 * numeric score and the shop's reply.
 */
package com.telrito.home.mvp.main.db;

/**
 * 旧版商品评论
 */
public class BXJCCommentData {
    private String usrNickname;//用户昵称
    private String content;//评论内容
    private String cmtDt;//评论时间
    private String spvNames;//规格
    private int score;//评分
    /**
     * Null until populated, so callers must handle a missing reply.
     */
    private String replyContent;//店家回复

    public String getUsrNickname() {
        return usrNickname;
    }

    public String getContent() {
        return content;
    }

    public String getCmtDt() {
        return cmtDt;
    }

    public String getSpvNames() {
        return spvNames;
    }

    public int getScore() {
        return score;
    }

    public String getReplyContent() {
        return replyContent;
    }
}
