package com.telrito.home.mvp.main.db;

/**
 * 物业服务电话: 名称和号码
 */
public class SettingContactData {
    private String name;
    private String phones;

    public String getName() {
        return name;
    }

    public String getPhones() {
        return phones;
    }
}
