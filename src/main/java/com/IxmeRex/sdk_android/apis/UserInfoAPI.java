/*
 * Request posts an empty body with the stored token to user/info. A 200 answer becomes a UserInfo,
 * which is written to the DatabaseHelper store and then passed to the
 * UserInformationResponseListener.
 */
package com.IxmeRex.sdk_android.apis;

import android.content.Context;

import com.IxmeRex.sdk_android.apis.listener.UserInformationResponseListener;
import com.IxmeRex.sdk_android.helpers.DatabaseHelper;
import com.IxmeRex.sdk_android.models.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the signed-in account (stored access token) and stores it as the UserInfo.
 */
public class UserInfoAPI extends BaseAPI {
    private UserInformationResponseListener _listener;

    public UserInfoAPI(Context context) {
        super(context);
    }

    public void setListener(UserInformationResponseListener listener) {
        _listener = listener;
    }

    public void Request() {
        send("user/info", true);
    }

    @Override
    protected void onSuccess(JSONObject answer) throws JSONException {
        // userId, username and linkNextId are required and throw if absent, which leads to onError
        // with nothing stored. A missing email becomes an empty string.
        UserInfo userInfo = new UserInfo(answer.getInt("userId"), answer.getString("username"),
                answer.optString("email", ""), answer.getBoolean("linkNextId"));
        DatabaseHelper.getInstance(_context).setUserInfo(userInfo);
        if (_listener != null) _listener.onSuccess(userInfo);
    }

    @Override
    protected void onError(String message) {
        if (_listener != null) _listener.onError(message);
    }
}
