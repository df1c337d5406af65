/*
 * Keeps session data in the AppPreferencesEnum store through one shared instance: tokens, user id,
 * login type, user info and the notification list. User info and notifications are stored as JSON,
 * and the string "{}" marks them as absent, so their getters return null for it.
 * getInstance(Context) must run once before the no-argument getInstance.
 */
package com.IxmeRex.sdk_android.helpers;

import android.content.Context;

import com.IxmeRex.sdk_android.helpers.database.AppKey;
import com.IxmeRex.sdk_android.helpers.database.AppPreferencesEnum;
import com.IxmeRex.sdk_android.models.Notify;
import com.IxmeRex.sdk_android.models.UserInfo;
import com.IxmeRex.sdk_android.models.enums.LoginType;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DatabaseHelper {
    private static volatile DatabaseHelper _instance;
    private final AppPreferencesEnum db;

    private DatabaseHelper(Context context) {
        db = AppPreferencesEnum.getInstance(context);
    }

    public static DatabaseHelper getInstance() {
        if (_instance == null) {
            // Calling this before any getInstance(Context) throws instead of returning null.
            throw new IllegalArgumentException("Should use getInstance(Context) at least once" +
                    " before using this method.");
        }
        return _instance;
    }

    /**
     * The context is used only by the first call; later calls return the existing instance and
     * ignore it.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (_instance == null) {
            _instance = new DatabaseHelper(context);
        }
        return _instance;
    }

    /**
     * Read-modify-write of the whole list: if "{}" is stored, reading gives null, a new list
     * [notify] is built and written back as a JSON array; a null notify writes nothing.
     */
    public void addNotification(Notify notify){
        ArrayList<Notify> notifyArrayList = getNotifications();
        if (notify != null){
            if (notifyArrayList == null){
                notifyArrayList = new ArrayList<>();
            }
            notifyArrayList.add(notify);
            Gson gson = new Gson();
            db.put(AppKey.NOTIFY, gson.toJson(notifyArrayList));
        }
    }

    public void clearDatabase() {
        db.clear();
    }

    public void clearNotifications() {
        // Writes the "{}" marker rather than an empty array, so getNotifications returns null
        // afterwards.
        db.put(AppKey.NOTIFY, "{}");
    }

    public void clearUserInfo() {
        db.put(AppKey.AUTH, "{}");
    }

    public String getAccessToken() {
        return db.getString(AppKey.ACCESS_TOKEN, "");
    }

    public LoginType getLoginType() {
        // An unset login type reads as NEXT_ID.
        return LoginType.fromString(db.getString(AppKey.LOGIN_TYPE, LoginType.NEXT_ID.toString()));
    }

    public ArrayList<Notify> getNotifications() {
        try {
            Gson gson = new Gson();
            String json = db.getString(AppKey.NOTIFY, "{}");
            // Both the "{}" marker and any parse failure yield null, so callers must handle null
            // rather than an empty list.
            if (json.contentEquals("{}")) return null;
            Type listType = new TypeToken<ArrayList<Notify>>() {
            }.getType();
            return gson.fromJson(json, listType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getRefreshToken() {
        return db.getString(AppKey.REFRESH_TOKEN, "");
    }

    public int getUserId() {
        // -1 means no user id has been saved.
        return db.getInt(AppKey.USER_ID, -1);
    }

    public UserInfo getUserInfo() {
        try {
            Gson gson = new Gson();
            String json = db.getString(AppKey.AUTH, "{}");
            // Returns null for the "{}" marker written by clearUserInfo or setUserInfo(null).
            if (json.contentEquals("{}")) return null;
            return gson.fromJson(json, UserInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void setAccessToken(String value) {
        db.put(AppKey.ACCESS_TOKEN, value);
    }

    public void setLoginType(LoginType value) {
        db.put(AppKey.LOGIN_TYPE, value.toString());
    }

    public void setNotification(ArrayList<Notify> value) {
        if (value == null)
            db.put(AppKey.NOTIFY, "{}");
        else {
            Gson gson = new Gson();
            db.put(AppKey.NOTIFY, gson.toJson(value));
        }
    }

    public void setRefreshToken(String value) {
        db.put(AppKey.REFRESH_TOKEN, value);
    }

    public void setUserId(int value) {
        db.put(AppKey.USER_ID, value);
    }

    public void setUserInfo(UserInfo userInfo) {
        if (userInfo == null)
            db.put(AppKey.AUTH, "{}");
        else {
            // getUserInfo parses this value with Gson, so UserInfo.toString must produce JSON that
            // Gson can map back to UserInfo.
            db.put(AppKey.AUTH, userInfo.toString());
        }
    }
}
