/*
 * Carries one product review: the reviewer's login id, nickname and avatar, the item and spec it
 * concerns, a score, the text, a creation time, a reply flag with reply time and text, and a list
 * of image strings. Every member is a field with a getter and setter; no value is derived from
 * another, so each must be set on its own.
 */
package com.telrito.home.mvp.main.db.Shopdb;

import java.util.ArrayList;

/**
 * Name：ShopCommentData
 * Description：商品评论
 */

public class ShopCommentData {

    private String content;
    private String usrLoginId;
    private String usrAvatar;
    private String gsName;
    private String usrNickName;
    /**
     * Plain int with no bounds check; unset it reads 0.
     */
    private int score;
    /**
     * Stored separately from replyDt and replyContent; the class does not keep the three in step.
     */
    private int reply;
    /**
     * Held as received; the class never parses it, so its format is whatever the setter was given.
     */
    private String createDt;
    private String spvNames;
    private String replyDt;
    private String replyContent;
    /**
     * Null until setImgs runs and returned as the same list object, so callers should treat both
     * null and empty as no images.
     */
    private ArrayList<String> imgs;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUsrLoginId() {
        return usrLoginId;
    }

    public void setUsrLoginId(String usrLoginId) {
        this.usrLoginId = usrLoginId;
    }

    public String getUsrAvatar() {
        return usrAvatar;
    }

    public void setUsrAvatar(String usrAvatar) {
        this.usrAvatar = usrAvatar;
    }

    public String getGsName() {
        return gsName;
    }

    public void setGsName(String gsName) {
        this.gsName = gsName;
    }

    public String getUsrNickName() {
        return usrNickName;
    }

    public void setUsrNickName(String usrNickName) {
        this.usrNickName = usrNickName;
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

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public String getSpvNames() {
        return spvNames;
    }

    public void setSpvNames(String spvNames) {
        this.spvNames = spvNames;
    }

    public String getReplyDt() {
        return replyDt;
    }

    public void setReplyDt(String replyDt) {
        this.replyDt = replyDt;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public ArrayList<String> getImgs() {
        return imgs;
    }

    public void setImgs(ArrayList<String> imgs) {
        this.imgs = imgs;
    }
}
