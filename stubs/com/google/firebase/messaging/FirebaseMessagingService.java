// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: an Android Service keeping the messages and tokens it receives.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class FirebaseMessagingService extends Service {
    public static final List<RemoteMessage> messages = new ArrayList<>();
    public static final List<String> tokens = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * The real base bodies are empty; here messages and tokens are logged and kept in these lists.
     */
    public void onMessageReceived(RemoteMessage message) {
        Log.d("FirebaseMessagingService", "message from " + message.getFrom());
        messages.add(message);
    }

    public void onNewToken(String token) {
        Log.d("FirebaseMessagingService", "new token " + token);
        tokens.add(token);
    }
}
