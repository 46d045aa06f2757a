/*
 * One year of unpaid bills grouping UnpaidBodyData months, with an id, a selected flag, a price
 * and a shown flag. Its selected setter is named setIsChoice, unlike setChoice on UnpaidBodyData,
 * so code handling both levels must call the matching name.
 */
package com.telrito.home.mvp.main.db;

import java.util.List;

public class UnpaidData {
    private String year;
    private List<UnpaidBodyData> monthBills;
    private String id;
    private boolean isChoice;
    /**
     * Set directly, not computed from monthBills, and as a double it can carry rounding error,
     * such as 0.1 + 0.2 giving 0.30000000000000004.
     */
    private double price;
    /**
     * False until setIsShow(true) is called.
     */
    private boolean isShow = false;

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public List<UnpaidBodyData> getMonthBills() {
        return monthBills;
    }

    public void setMonthBills(List<UnpaidBodyData> monthBills) {
        this.monthBills = monthBills;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setIsChoice(boolean choice) {
        isChoice = choice;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean show) {
        isShow = show;
    }
}
