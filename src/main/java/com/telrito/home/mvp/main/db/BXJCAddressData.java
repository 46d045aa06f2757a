/*
 * Read-only delivery address in the older format. It has getters only and keeps the province, city
 * and district names as separate strings.
 */
package com.telrito.home.mvp.main.db;

/**
 * 旧版收货地址
 */
public class BXJCAddressData {
    private String consigneeName;//收货人
    private String mobile;//电话
    private String pName;//省
    private String cName;//市
    private String dName;//区
    private String consigneeAddress;//详细地址
    /**
     * Stays 0 until populated, which is neither default nor non-default.
     */
    private int defaultAddress;//1-默认 2-非默认

    public String getConsigneeName() {
        return consigneeName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getpName() {
        return pName;
    }

    public String getcName() {
        return cName;
    }

    public String getdName() {
        return dName;
    }

    public String getConsigneeAddress() {
        return consigneeAddress;
    }

    public int getDefaultAddress() {
        return defaultAddress;
    }
}
