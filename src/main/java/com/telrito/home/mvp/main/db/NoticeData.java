/*
 * Read-only community notice: id, title, description, creation date, hit count, community name and
 * read flag.
 */
package com.telrito.home.mvp.main.db;

/**
 * 社区通知/公告，readStatus 1 未读 2 已读
 */
public class NoticeData {
    private int aId;
    private String title;
    private String description;
    private String createDt;
    private int hits;
    private String communityName;
    /**
     * 0 before population, which matches neither unread nor read.
     */
    private int readStatus;

    public int getaId() {
        return aId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getCreateDt() {
        return createDt;
    }

    public int getHits() {
        return hits;
    }

    public String getCommunityName() {
        return communityName;
    }

    public int getReadStatus() {
        return readStatus;
    }
}
