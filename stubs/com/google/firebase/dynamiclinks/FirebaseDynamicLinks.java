// Stand-in for Firebase Dynamic Links: the launch Intent's data Uri is the link; no data gives null link data.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;

public class FirebaseDynamicLinks {
    public static FirebaseDynamicLinks getInstance() {
        return new FirebaseDynamicLinks();
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri link = intent == null ? null : intent.getData();
        Log.d("FirebaseDynamicLinks", "getDynamicLink " + link);
        return Task.call(() -> link == null ? null : new PendingDynamicLinkData(link));
    }
}
