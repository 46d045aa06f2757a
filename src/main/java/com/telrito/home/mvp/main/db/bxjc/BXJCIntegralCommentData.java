/*
 * Holds one comment record: text content, author fields, a list of image strings, an int score, an
 * int reply and the reply's text and time, all with plain getters and setters. Compared with
 * BXJCCommentData it has no usrLoginId, gsName or spvNames fields, and its image list is named
 * cmtImgs.
 */
package com.telrito.home.mvp.main.db.bxjc;

import java.util.ArrayList;

public class BXJCIntegralCommentData {
    private String content;
    private String usrAvatar;
    /**
     * Null until setCmtImgs runs, and the stored list is the caller's own object, so later edits
     * to it show through.
     */
    private ArrayList<String> cmtImgs;
    private int score;
    private int reply;
    private String replyContent;
    private String replyDt;
    /**
     * usrNickname uses a lower-case n, unlike usrNickName in BXJCCommentData.
     */
    private String usrNickname;
    private String createDt;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsrAvatar() {
        return usrAvatar;
    }

    public void setUsrAvatar(String usrAvatar) {
        this.usrAvatar = usrAvatar;
    }

    public ArrayList<String> getCmtImgs() {
        return cmtImgs;
    }

    public void setCmtImgs(ArrayList<String> cmtImgs) {
        this.cmtImgs = cmtImgs;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getReply() {
        return reply;
    }

    public void setReply(int reply) {
        this.reply = reply;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public String getReplyDt() {
        return replyDt;
    }

    public void setReplyDt(String replyDt) {
        this.replyDt = replyDt;
    }

    public String getUsrNickname() {
        return usrNickname;
    }

    public void setUsrNickname(String usrNickname) {
        this.usrNickname = usrNickname;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }
}
