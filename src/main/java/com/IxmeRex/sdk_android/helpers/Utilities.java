package com.IxmeRex.sdk_android.helpers;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.provider.Settings;
import android.util.Log;

import com.IxmeRex.sdk_android.helpers.secure.DES;
import com.IxmeRex.sdk_android.models.enums.Language;

import java.util.Locale;

public class Utilities {

    /**
     * The language last passed to setLocal.
     */
    private static Language _language = Language.ENGLISH;

    /**
     * Closes the dialog if it is showing.
     */
    public static void dialogDismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    /**
     * The password derived from an id and the app key (TripleDES of the id, hex). Empty if the
     * cipher fails.
     */
    public static String generatorPassword(String id, String key) {
        try {
            return DES.Encrypt(key, id);
        } catch (Exception e) {
            Log.e("Utilities", "generatorPassword: " + e.getMessage());
            return "";
        }
    }

    /**
     * The Activity behind a context, unwrapping ContextWrappers, or null when there is none.
     */
    public static Activity getActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * The device's ANDROID_ID, or "" when it has none.
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id != null ? id : "";
    }

    public static Language getLanguageCode() {
        return _language;
    }

    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * Switches the context's resources to the language, so later getString and setText(resId)
     * calls use it, and remembers it for getLanguageCode.
     */
    public static void setLocal(Context context, Language language) {
        Locale locale = new Locale(language == Language.VIETNAMESE ? "vi" : "en");
        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        _language = language;
    }
}
