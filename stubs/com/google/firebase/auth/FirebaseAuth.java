// Stand-in for Firebase Auth: signs a credential in as a user whose uid is derived from the provider and token.
package com.google.firebase.auth;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final FirebaseApp app;
    private FirebaseUser currentUser;

    private FirebaseAuth(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseAuth getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseAuth(app);
        return instance;
    }

    /** The same token always gives the same uid (28 characters); an empty token fails. */
    public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
        return Task.call(() -> {
            if (credential.token == null || credential.token.isEmpty()) {
                throw new IllegalArgumentException("The supplied " + credential.provider + " credential has no token");
            }
            String seed = credential.provider + ":" + credential.token;
            // Unlike the real service, no server checks the token: the uid is a name-based UUID of
            // provider and token, so any non-empty token signs in.
            String uid = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
            currentUser = new FirebaseUser(uid, credential.provider + " user " + uid);
            Log.d("FirebaseAuth", "signed in " + uid + " with " + credential.provider);
            return currentUser;
        });
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        Log.d("FirebaseAuth", "signOut " + (currentUser == null ? "(nobody)" : currentUser.getUid()));
        currentUser = null;
    }
}
