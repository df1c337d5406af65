package com.jallenia.zoo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class AndroidTools {

    /** The landscape side StartActivity last reported (90 or 270), -1 before the first. */
    static float deviceOrientation = -1;

    /** The battery level last sent to Unity, -1 when none was sent since registering. */
    private static int lastBatteryLevel = -1;

    /**
     * Sends the battery level in percent to Unity's GameManager when it changes. The system also
     * broadcasts voltage and temperature changes, which would repeat the same level.
     */
    private static final BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            if (level < 0 || scale <= 0) {
                return;
            }
            int percent = level * 100 / scale;
            if (percent == lastBatteryLevel) {
                return;
            }
            lastBatteryLevel = percent;
            UnityPlayer.UnitySendMessage("GameManager", "OnBatteryChanged", String.valueOf(percent));
        }
    };

    public static void setDeviceOrientation(float orientation) {
        deviceOrientation = orientation;
    }

    /**
     * The battery broadcast is sticky, so the current level arrives right after registering.
     */
    public static void registerBatteryReceiver(Context context) {
        lastBatteryLevel = -1;
        context.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    /** Does nothing when the receiver is not registered with this context. */
    public static void unregisterBatteryReceiver(Context context) {
        try {
            context.unregisterReceiver(batteryReceiver);
        } catch (IllegalArgumentException e) {
            Log.w("Unity", "battery receiver was not registered", e);
        }
    }
}
