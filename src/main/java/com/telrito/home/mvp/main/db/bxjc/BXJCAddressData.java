/*
 * Read-only delivery address: contact, phone, province, city, district, street line, coordinates
 * and a default flag. ShopAddressData extends it without changes, so both share these fields.
 */
package com.telrito.home.mvp.main.db.bxjc;

/**
 * 定位收货地址
 */
public class BXJCAddressData {
    private String id;//地址ID
    private String contact;//收货人
    private String phone;//电话
    private String province;//省
    private String city;//市
    private String district;//区
    private String address;//详细地址
    /**
     * Longitude and latitude are kept as strings, so map code must parse them before use.
     */
    private String lng;//经度
    private String lat;//纬度
    /**
     * An int code, not a boolean: 1 marks the default address and 2 any other.
     */
    private int defaultInd;//1-默认 2-非默认

    public String getId() {
        return id;
    }

    public String getContact() {
        return contact;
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

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }

    public int getDefaultInd() {
        return defaultInd;
    }
}
