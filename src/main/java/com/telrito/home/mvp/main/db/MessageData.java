/*
 * Groups a list of MessageItemData under one cName string.
 */
package com.telrito.home.mvp.main.db;

import java.util.ArrayList;

public class MessageData {

    private String cName;
    private ArrayList<MessageItemData> resources;

    public String getcName() {
        return cName;
    }

    public void setcName(String cName) {
        this.cName = cName;
    }

    public ArrayList<MessageItemData> getResources() {
        return resources;
    }

    /**
     * Stores the caller's list itself, so later changes to it show through getResources; null
     * until set.
     */
    public void setResources(ArrayList<MessageItemData> resources) {
        this.resources = resources;
    }
}
