/*
 * Same shape as CircleListData plus a dealDt string. It is a mutable holder for one tbId record
 * with category id and name, text, an audio string and seconds, nickname, avatar and occName
 * strings, int counts and status codes, and a list of image strings. The two classes share no
 * type, so moving data between them means copying each field by hand, and dealDt has no place to
 * go in CircleListData. Setters store values as given with no checks.
 */
package com.telrito.home.mvp.main.db;

import java.util.ArrayList;

public class CirclehistoryData {

    private String tbId;
    private String tbCateId;
    private String tbContent;
    private String createDt;
    /**
     * Held as a separate raw string alongside createDt; nothing here compares or orders the two.
     */
    private String dealDt;
    private String tbAudio;
    private int tbAudioSeconds;
    private int delInd;
    private String cateName;
    private String actNickname;
    private String actAvatar;
    private String occName;
    /**
     * The counts and the status codes below are independent ints; changing thumbsStatus leaves
     * tbThumbsCont as it was.
     */
    private int tbCmtCont;
    private int tbThumbsCont;
    private int cmtStatus;
    private int thumbsStatus;
    /**
     * Null until setTbImages runs, so a reader must handle null apart from an empty list.
     */
    private ArrayList<String> tbImages;

    public String getTbId() {
        return tbId;
    }

    public void setTbId(String tbId) {
        this.tbId = tbId;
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

    public String getTbAudio() {
        return tbAudio;
    }

    public void setTbAudio(String tbAudio) {
        this.tbAudio = tbAudio;
    }

    public int getTbAudioSeconds() {
        return tbAudioSeconds;
    }

    public void setTbAudioSeconds(int tbAudioSeconds) {
        this.tbAudioSeconds = tbAudioSeconds;
    }

    public int getTbCmtCont() {
        return tbCmtCont;
    }

    public void setTbCmtCont(int tbCmtCont) {
        this.tbCmtCont = tbCmtCont;
    }

    public int getTbThumbsCont() {
        return tbThumbsCont;
    }

    public void setTbThumbsCont(int tbThumbsCont) {
        this.tbThumbsCont = tbThumbsCont;
    }

    public ArrayList<String> getTbImages() {
        return tbImages;
    }

    /**
     * Stores the given list reference, not a copy, so later changes through either reference show
     * here and in getTbImages.
     */
    public void setTbImages(ArrayList<String> tbImages) {
        this.tbImages = tbImages;
    }

    public String getTbContent() {
        return tbContent;
    }

    public void setTbContent(String tbContent) {
        this.tbContent = tbContent;
    }

    public String getActAvatar() {
        return actAvatar;
    }

    public void setActAvatar(String actAvatar) {
        this.actAvatar = actAvatar;
    }

    public String getDealDt() {
        return dealDt;
    }

    public void setDealDt(String dealDt) {
        this.dealDt = dealDt;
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

    public int getThumbsStatus() {
        return thumbsStatus;
    }

    public void setThumbsStatus(int thumbsStatus) {
        this.thumbsStatus = thumbsStatus;
    }

    public String getCateName() {
        return cateName;
    }

    public void setCateName(String cateName) {
        this.cateName = cateName;
    }

    public int getCmtStatus() {
        return cmtStatus;
    }

    public void setCmtStatus(int cmtStatus) {
        this.cmtStatus = cmtStatus;
    }

    public String getTbCateId() {
        return tbCateId;
    }

    public void setTbCateId(String tbCateId) {
        this.tbCateId = tbCateId;
    }
}
