// Stand-in for the Unity engine's com.unity3d.player.UnityPlayer: keeps the current activity and logs and keeps every message sent to the game.
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {

    /** The activity hosting the player, set in UnityPlayerActivity.onCreate. */
    public static Activity currentActivity;

    /** Every message sent to the game, in order, each {gameObject, method, message}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());

    public static void UnitySendMessage(String gameObject, String method, String message) {
        Log.d("Unity", "UnitySendMessage " + gameObject + "." + method + "(" + message + ")");
        messages.add(new String[]{gameObject, method, message});
    }
}
