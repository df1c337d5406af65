package com.jallenia.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

public class PermissionPageUtils {

    private static Activity context;

    public static void SetPermissionContext(Activity activity) {
        context = activity;
    }

    /**
     * Opens this app's details page in the system settings, where its permissions are granted.
     * Falls back to the main settings page when no activity takes the details page. Needs
     * SetPermissionContext first.
     */
    public static void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("PermissionPageUtils", "no app details page", e);
            context.startActivity(new Intent(Settings.ACTION_SETTINGS));
        }
    }
}
