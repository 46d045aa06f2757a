/*
 * Read-only notice that holds only its title.
 */
package com.telrito.home.mvp.main.db;

/**
 * 首页滚动播报的公告
 */
public class MainNoticeData {
    private String title;

    public String getTitle() {
        return title;
    }
}
