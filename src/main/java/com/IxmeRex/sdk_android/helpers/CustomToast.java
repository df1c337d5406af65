package com.IxmeRex.sdk_android.helpers;

import android.content.Context;
import android.widget.Toast;

public class CustomToast {

    /**
     * A toast shown for about the given number of seconds: the long duration from 3 s up, the
     * short one below.
     */
    public static Toast makeText(Context context, String text, int seconds) {
        return Toast.makeText(context, text, seconds >= 3 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }
}
