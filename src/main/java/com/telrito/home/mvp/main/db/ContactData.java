/*
 * Read-only contact with a name and a phone, also used as the base of SettingContactData.
 */
package com.telrito.home.mvp.main.db;

/**
 * 报修联系人
 */
public class ContactData {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
