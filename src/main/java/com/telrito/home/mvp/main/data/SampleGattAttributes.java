package com.telrito.home.mvp.main.data;

/**
 * 门禁蓝牙的 GATT 属性
 */
public class SampleGattAttributes {
    //门禁读写(并通知应答)的特征 UUID
    public static String S = "0000ffe1-0000-1000-8000-00805f9b34fb";
}
