/*
 * Two string helpers: an uppercase hex SHA-1 digest of UTF-8 text, and a random alphanumeric
 * string drawn from one shared SecureRandom.
 */
package com.telrito.home.mvp.main.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class EncryptUtils {
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    //SHA1 加密, 返回十六进制字符串
    public static String SHA1Encrypt(String text) {
        try {
            // A null text throws NullPointerException here, which the catch below does not handle
            // because it only catches the two checked exceptions.
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // Masking to 0..255 keeps each negative byte as two hex digits, so the 20-byte
                // digest yields 40 characters.
                builder.append(String.format("%02X", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    //随机字符串(字母和数字)
    public static String getRandomString(int length) {
        StringBuilder builder = new StringBuilder();
        // A length of zero or less skips the loop. Each character is drawn uniformly from the 62
        // in CHARS.
        for (int i = 0; i < length; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }
}
