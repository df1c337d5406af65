// Stand-in for Google Sign-In's GoogleSignIn: makes clients and reads the sign-in activity's result Intent.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Extra of the sign-in result Intent holding the id token; a result without it is a cancelled sign-in. */
    public static final String EXTRA_ID_TOKEN = "com.google.android.gms.auth.ID_TOKEN";
    /** Status code of a cancelled sign-in (GoogleSignInStatusCodes.SIGN_IN_CANCELLED). */
    public static final int SIGN_IN_CANCELLED = 12501;
    /** The last account signed in, until signOut or revokeAccess. */
    public static GoogleSignInAccount lastAccount;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context, options);
    }

    /** An already complete task: the account of the result's id token, or ApiException when there is none. */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String idToken = data == null ? null : data.getStringExtra(EXTRA_ID_TOKEN);
        Log.d("GoogleSignIn", "sign-in result, id token: " + idToken);
        return Task.now(() -> {
            if (idToken == null || idToken.isEmpty()) throw new ApiException(SIGN_IN_CANCELLED, "sign-in cancelled");
            lastAccount = new GoogleSignInAccount(idToken);
            return lastAccount;
        });
    }
}
