// Stand-in for Google Sign-In's GoogleSignInClient: the sign-in Intent, sign-out and revoke, each call kept in calls.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class GoogleSignInClient {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** "signOut" / "revokeAccess" in the order they completed. */
    public static final List<String> calls = new ArrayList<>();

    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN)
                .setPackage(context.getPackageName())
                .putExtra("serverClientId", options.serverClientId)
                .putExtra("requestEmail", options.email);
    }

    public Task<Void> signOut() {
        return end("signOut");
    }

    /**
     * The real revokeAccess also withdraws the app's granted access on Google's side; this stub,
     * like its signOut, only clears the stored account and records the call.
     */
    public Task<Void> revokeAccess() {
        return end("revokeAccess");
    }

    private Task<Void> end(String call) {
        return Task.call(() -> {
            Log.d("GoogleSignInClient", call + " of " + (GoogleSignIn.lastAccount == null ? "no account" : "the signed-in account"));
            GoogleSignIn.lastAccount = null;
            calls.add(call);
            return null;
        });
    }
}
