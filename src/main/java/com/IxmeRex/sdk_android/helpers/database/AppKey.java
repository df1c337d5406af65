package com.IxmeRex.sdk_android.helpers.database;

/**
 * The preference keys DatabaseHelper stores under.
 */
public enum AppKey {
    ACCESS_TOKEN, AUTH, LOGIN_TYPE, NOTIFY, REFRESH_TOKEN, USER_ID
}
