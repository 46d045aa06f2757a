package com.telrito.home.mvp.main.db;

/**
 * 职业: 编码 cd 和名称 name
 */
public class OccupationData {
    private String cd;
    private String name;

    public String getCd() {
        return cd;
    }

    public String getName() {
        return name;
    }
}
