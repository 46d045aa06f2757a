/*
 * Bills for one prepayment item: course name, total price, the list of bill lines, and an expanded
 * flag that starts false.
 */
package com.telrito.home.mvp.main.db;

import java.util.List;

/**
 * 预缴费项目的账单，mBoolean 为是否展开
 */
public class PrepaymentDetailsData {
    private String courseName;
    /**
     * Stored as given and not computed from bills here.
     */
    private double totalPrice;
    private List<PrepaymentDetailsBodyData> bills;
    private boolean mBoolean;

    public String getCourseName() {
        return courseName;
    }

    public double getTotalPrice() {
        return totalPrice;
    }

    public List<PrepaymentDetailsBodyData> getBills() {
        return bills;
    }

    public boolean getmBoolean() {
        return mBoolean;
    }

    public void setmBoolean(boolean mBoolean) {
        this.mBoolean = mBoolean;
    }
}
