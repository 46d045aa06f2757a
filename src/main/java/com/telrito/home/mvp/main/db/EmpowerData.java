/*
 * Read-only room entry that pairs a group name with the list of accounts granted access. The list
 * is null until populated.
 */
package com.telrito.home.mvp.main.db;

import java.util.ArrayList;

/**
 * 授权管理: 一个房间(groupName)和它授权的账号
 */
public class EmpowerData {
    private String groupName;
    private ArrayList<EmpowerItemData> accounts;

    public String getGroupName() {
        return groupName;
    }

    public ArrayList<EmpowerItemData> getAccounts() {
        return accounts;
    }
}
