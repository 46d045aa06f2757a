/*
 * Holds the token and key pair in a mutable bean. Both are null until set.
 */
package com.telrito.home.mvp.main.db;

/**
 * 登录凭证: 登录时服务器返回的 token 和 key
 */
public class AuthData {
    private String token;
    private String key;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
