/*
 * Mutable holder for one record keyed by tbCmtId. It carries the tbId it belongs to, a text body,
 * an audio string with its length in seconds, nickname, avatar and occName strings, a createDt
 * string and two int codes. Setters store values as given with no checks, so strings stay null and
 * ints stay 0 until set. No field is derived from another: tbCmtType is not tied to whether
 * tbCmtContent or tbCmtAudio is filled, so a reader must check each.
 */
package com.telrito.home.mvp.main.db;

public class CircleCommentData {

    private String tbCmtId;
    private String tbId;
    private String actNickname;
    private String actAvatar;
    private String tbCmtContent;
    private String occName;
    /**
     * Kept as the raw string given; nothing here parses or formats it.
     */
    private String createDt;
    private String tbCmtAudio;
    /**
     * An int count of seconds, 0 when unset; nothing ties it to tbCmtAudio being non-null.
     */
    private int tbCmtAudioSeconds;
    private int delInd;
    private int tbCmtType;

    public String getTbCmtAudio() {
        return tbCmtAudio;
    }

    public void setTbCmtAudio(String tbCmtAudio) {
        this.tbCmtAudio = tbCmtAudio;
    }

    public int getTbCmtType() {
        return tbCmtType;
    }

    public void setTbCmtType(int tbCmtType) {
        this.tbCmtType = tbCmtType;
    }

    public int getTbCmtAudioSeconds() {
        return tbCmtAudioSeconds;
    }

    public void setTbCmtAudioSeconds(int tbCmtAudioSeconds) {
        this.tbCmtAudioSeconds = tbCmtAudioSeconds;
    }

    public String getTbCmtContent() {
        return tbCmtContent;
    }

    public void setTbCmtContent(String tbCmtContent) {
        this.tbCmtContent = tbCmtContent;
    }

    public String getTbId() {
        return tbId;
    }

    public void setTbId(String tbId) {
        this.tbId = tbId;
    }

    public String getTbCmtId() {
        return tbCmtId;
    }

    public void setTbCmtId(String tbCmtId) {
        this.tbCmtId = tbCmtId;
    }

    public int getDelInd() {
        return delInd;
    }

    public void setDelInd(int delInd) {
        this.delInd = delInd;
    }

    public String getActNickname() {
        return actNickname;
    }

    public void setActNickname(String actNickname) {
        this.actNickname = actNickname;
    }

    public String getActAvatar() {
        return actAvatar;
    }

    public void setActAvatar(String actAvatar) {
        this.actAvatar = actAvatar;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public String getOccName() {
        return occName;
    }

    public void setOccName(String occName) {
        this.occName = occName;
    }
}
