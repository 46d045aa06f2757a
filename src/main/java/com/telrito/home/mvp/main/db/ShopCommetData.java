/*
 * Read-only shop review: reviewer name, review date string, text and avatar string.
 */
package com.telrito.home.mvp.main.db;

/**
 * 便民商铺的用户评论
 */
public class ShopCommetData {
    private String reviewer;
    private String reviewDt;
    private String content;
    private String reviewerAvatar;

    public String getReviewer() {
        return reviewer;
    }

    public String getReviewDt() {
        return reviewDt;
    }

    public String getContent() {
        return content;
    }

    public String getReviewerAvatar() {
        return reviewerAvatar;
    }
}
