/*
 * Read-only delivery address record. It exposes getters only, so its values must be filled by
 * whatever builds it, without a setter.
 */
package com.telrito.home.mvp.main.db;

/**
 * 收货地址, defInd: 1 默认地址, 2 普通地址
 */
public class AddressData {
    private int adId;
    private String consignee;
    private String phone;
    private String province;
    private String city;
    private String county;
    private String address;
    /**
     * Stays 0 until populated, and 0 is neither the default value 1 nor the normal value 2.
     */
    private int defInd;

    public int getAdId() {
        return adId;
    }

    public String getConsignee() {
        return consignee;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getCounty() {
        return county;
    }

    public String getAddress() {
        return address;
    }

    public int getDefInd() {
        return defInd;
    }
}
