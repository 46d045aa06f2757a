/*
 * Defines public static final string constants, so callers can reference one shared name instead
 * of repeating these literal spellings.
 */
package com.telrito.home.mvp.main.data;

public class Q {

    public final static String VERSION = "version";
    public final static String FLAG = "flag";
    public final static String FLAG1 = "flag1";
    public final static String AID = "aid";
    /**
     * The value is "mPhone", not "phone", so any lookup by this constant uses that exact spelling.
     */
    public final static String PHONE = "mPhone";
    public final static String VERSIONCODE = "versioncode";
    public final static String Key = "key";
    public final static String SHOP = "shop";
    public final static String BXJC = "bxjc";
    public final static String CAR = "car";
    public final static String DATA = "DATA";
    public final static String Token = "Token";
}
