package com.jallenia.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.jallenia.notchtools.core.NotchProperty;
import com.jallenia.notchtools.core.OnNotchCallBack;

public class NotchTools {

    private static final NotchTools fullScreenTools = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return fullScreenTools;
    }

    public void fullScreenUseStatus(Activity activity) {
        fullScreenUseStatus(activity, null);
    }

    /**
     * Makes the window full screen with its content laid into the display cut-out (API 28+).
     * The cut-out is only known once the window is attached, so the callback runs from a post
     * on the decor view.
     */
    public void fullScreenUseStatus(Activity activity, OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
        if (callBack == null) {
            return;
        }
        View decorView = window.getDecorView();
        decorView.post(() -> {
            DisplayCutout cutout = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowInsets insets = decorView.getRootWindowInsets();
                cutout = insets != null ? insets.getDisplayCutout() : null;
            }
            callBack.onNotchPropertyCallback(new NotchProperty(cutout != null, cutout != null ? cutout.getSafeInsetTop() : 0));
        });
    }
}
