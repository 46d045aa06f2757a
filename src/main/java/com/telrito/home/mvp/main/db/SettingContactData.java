/*
 * Reuses ContactData. getPhones just returns the single inherited phone.
 */
package com.telrito.home.mvp.main.db;

/**
 * 物业服务电话: 同报修联系人(名称和号码)
 */
public class SettingContactData extends ContactData {

    public String getPhones() {
        return getPhone();
    }
}
