/*
 * One unpaid bill with its ID, name and amount, plus a selection flag that the screen can flip.
 */
package com.telrito.home.mvp.main.db;

/**
 * 未缴费的单条账单
 */
public class UnpaidFootData {
    private long bId;
    private String ccName;
    private double price;
    private String id;
    /**
     * Java defaults this to false, so each bill starts unselected until setIsChoice(true) is
     * called.
     */
    private boolean isChoice;

    public long getbId() {
        return bId;
    }

    public String getCcName() {
        return ccName;
    }

    public double getPrice() {
        return price;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isChoice() {
        return isChoice;
    }

    public void setIsChoice(boolean choice) {
        this.isChoice = choice;
    }
}
