/*
 * Receives UserInfoAPI results: the UserInfo just stored, or failure text.
 */
package com.IxmeRex.sdk_android.apis.listener;

import com.IxmeRex.sdk_android.models.UserInfo;

public interface UserInformationResponseListener {
    void onError(String message);

    void onSuccess(UserInfo userInfo);
}
