/*
 * Mutable bean for the review state of one order line: the goods shown, the buyer's comment and
 * the shop's reply. replyStatus and replyDt can be set but have no getter, so nothing that reads
 * through this class can observe them.
 */
package com.telrito.home.mvp.main.db;

/**
 * 旧版订单商品评价
 */
public class BXJCMyorderItemData {
    private int odtId;//订单明细ID
    /**
     * Holds the review state; the default 0 matches neither not-reviewed nor reviewed.
     */
    private int cmtStatus;//1-未评价 2-已评价
    private String gsName;//商品名
    private String gsLogo;//商品图片
    private String spcName;//规格
    private String content;//评价内容
    /**
     * Stays 0 until a score is set.
     */
    private int score;//评分
    private int replyStatus;//回复状态
    private String cmtDt;//评价时间
    private String replyDt;//回复时间
    private String replyContent;//回复内容

    public int getOdtId() {
        return odtId;
    }

    public void setOdtId(int odtId) {
        this.odtId = odtId;
    }

    public int getCmtStatus() {
        return cmtStatus;
    }

    public void setCmtStatus(int cmtStatus) {
        this.cmtStatus = cmtStatus;
    }

    public String getGsName() {
        return gsName;
    }

    public void setGsName(String gsName) {
        this.gsName = gsName;
    }

    public String getGsLogo() {
        return gsLogo;
    }

    public void setGsLogo(String gsLogo) {
        this.gsLogo = gsLogo;
    }

    public String getSpcName() {
        return spcName;
    }

    public void setSpcName(String spcName) {
        this.spcName = spcName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    /**
     * Write-only, because no getReplyStatus exists, so the value never leaves this object.
     */
    public void setReplyStatus(int replyStatus) {
        this.replyStatus = replyStatus;
    }

    public String getCmtDt() {
        return cmtDt;
    }

    public void setCmtDt(String cmtDt) {
        this.cmtDt = cmtDt;
    }

    /**
     * Also write-only; among the reply fields only replyContent has a getter.
     */
    public void setReplyDt(String replyDt) {
        this.replyDt = replyDt;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public void setReplyContent(String replyContent) {
        this.replyContent = replyContent;
    }
}
