/*
 * Holds one comment record: author fields, a score, reply fields and a list of image strings, all
 * behind getters and setters with no validation. The reply fields reply, replyDt and replyContent
 * are stored separately, so nothing here keeps them consistent with each other. Time values are
 * kept as text rather than parsed dates.
 */
package com.telrito.home.mvp.main.db.bxjc;

import java.util.ArrayList;

public class BXJCCommentData {
    private String content;
    /**
     * usrNickName below is spelled with a capital N, while BXJCIntegralCommentData uses
     * usrNickname, so the accessor names differ between the two classes.
     */
    private String usrLoginId;
    private String usrAvatar;
    private String gsName;
    private String usrNickName;
    /**
     * score and reply are ints that default to 0, and any int value, including an out-of-range
     * one, is stored unchanged.
     */
    private int score;
    private int reply;
    /**
     * createDt and replyDt stay as strings, so sorting by them compares text, which follows time
     * order only if the format sorts that way.
     */
    private String createDt;
    private String spvNames;
    private String replyDt;
    private String replyContent;
    /**
     * imgs is null until set; the setter keeps the caller's own list, so later edits to that list
     * show through getImgs.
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
