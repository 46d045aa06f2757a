/*
 * One month of unpaid bills: the month text, its list of UnpaidFootData entries, an id, a selected
 * flag, a price and a shown flag. UnpaidData holds a list of these, one per month.
 */
package com.telrito.home.mvp.main.db;

import java.util.List;

public class UnpaidBodyData {
    private String month;
    private List<UnpaidFootData> bills;
    private String id;
    private boolean isChoice;
    /**
     * A double set directly; nothing here sums it from the bills list, so the caller must keep the
     * two in agreement.
     */
    private double price;
    /**
     * Starts false explicitly and changes only through setIsShow, while the selected flag uses
     * setChoice.
     */
    private boolean isShow = false;

    public String getMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public List<UnpaidFootData> getBills() {
        return bills;
    }

    public void setBills(List<UnpaidFootData> bills) {
        this.bills = bills;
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

    public void setChoice(boolean choice) {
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
