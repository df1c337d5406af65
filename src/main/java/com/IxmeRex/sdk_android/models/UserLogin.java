/*
 * Holds the id, token and username of a signed-in account, set once in the constructor and only
 * read afterwards.
 */
package com.IxmeRex.sdk_android.models;

/**
 * The signed-in account handed to AuthCallback.onLoginSuccess.
 */
public class UserLogin {
    private final int userId;
    private final String token;
    private final String username;

    public UserLogin(int userId, String token, String username) {
        this.userId = userId;
        this.token = token;
        this.username = username;
    }

    public int getUserId() {
        return userId;
    }

    public String getToken() {
        return token;
    }

    public String getUsername() {
        return username;
    }
}
