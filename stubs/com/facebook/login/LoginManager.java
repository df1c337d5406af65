// Stand-in for the Facebook SDK's LoginManager: starts the login activity for result and reads its result Intent.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    /** Request code of the login activity (CallbackManagerImpl.RequestCodeOffset.Login). */
    public static final int REQUEST_CODE = 64206;
    /** Extra of the login result Intent holding the access token. */
    public static final String EXTRA_TOKEN = "com.facebook.login.ACCESS_TOKEN";

    private static LoginManager instance;

    public static LoginManager getInstance() {
        if (instance == null) instance = new LoginManager();
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.d("LoginManager", "logIn with " + permissions);
        Intent intent = new Intent(ACTION_LOGIN)
                .setPackage(activity.getPackageName())
                .putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /** Cancelled → onCancel; a token → current token and onSuccess; none → onError. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            String token = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
            Log.d("LoginManager", "login result " + resultCode + ", token " + token);
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (token == null || token.isEmpty()) {
                callback.onError(new FacebookException("The login result holds no access token"));
            } else {
                AccessToken accessToken = new AccessToken(token);
                AccessToken.setCurrentAccessToken(accessToken);
                callback.onSuccess(new LoginResult(accessToken));
            }
        });
    }

    public void logOut() {
        Log.d("LoginManager", "logOut");
        // Only the current access token is cleared here, whereas the SDK's logOut also clears the
        // current profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
