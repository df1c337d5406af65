package com.IxmeRex.sdk_android.models;

import com.google.gson.Gson;

/**
 * The account as the server reports it. An account with no e-mail has "".
 */
public class UserInfo {
    private final int userId;
    private final String username;
    private final String email;
    private final boolean linkNextId;

    public UserInfo(int userId, String username, String email, boolean linkNextId) {
        this.userId = userId;
        this.username = username;
        this.email = email;
        this.linkNextId = linkNextId;
    }

    public int getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public boolean isLinkNextId() {
        return linkNextId;
    }

    /**
     * Gson JSON, which DatabaseHelper stores and reads back with Gson.
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
