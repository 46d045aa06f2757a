/*
 * Two-level repair category tree. Each top-level entry has a name, a description and a list of
 * nested second-level RepairTypeItemData entries, and each of those carries its own prcId.
 */
package com.telrito.home.mvp.main.db;

import java.util.List;

/**
 * 报修一级分类，childList 为二级分类
 */
public class RepairTypeData {
    private String name;
    private String description;
    /**
     * Null until populated.
     */
    private List<RepairTypeItemData> childList;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public List<RepairTypeItemData> getChildList() {
        return childList;
    }

    /**
     * 报修二级分类
     */
    public static class RepairTypeItemData {
        private int prcId;
        private String name;
        private String description;

        public int getPrcId() {
            return prcId;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }
    }
}
