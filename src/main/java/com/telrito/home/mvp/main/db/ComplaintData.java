/*
 * Mutable complaint or suggestion record. content, phone, userName and comunityName are write-only
 * because they lack getters. The id, type, creation date and reply fields can be read back.
 */
package com.telrito.home.mvp.main.db;

/**
 * 投诉建议，pcsType 1 投诉 2 建议，replyInd 1 待回复 2 已回复
 */
public class ComplaintData {
    private int id;
    private String content;
    private String phone;
    private String userName;
    /**
     * 0 by default, which is neither a complaint nor a suggestion.
     */
    private int pcsType;
    private String createDt;
    /**
     * Until set, 0 means neither awaiting a reply nor replied.
     */
    private int replyInd;
    private String replyContent;
    private String comunityName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getPcsType() {
        return pcsType;
    }

    public void setPcsType(int pcsType) {
        this.pcsType = pcsType;
    }

    public String getCreateDt() {
        return createDt;
    }

    public void setCreateDt(String createDt) {
        this.createDt = createDt;
    }

    public int getReplyInd() {
        return replyInd;
    }

    public void setReplyInd(int replyInd) {
        this.replyInd = replyInd;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }

    public void setComunityName(String comunityName) {
        this.comunityName = comunityName;
    }
}
