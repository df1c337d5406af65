/*
 * Base dialog for the SDK screens: it removes the title bar, makes the window full-screen and
 * toggles a loading overlay. The overlay is looked up by id in whatever layout the subclass set,
 * so showLoadingView and hideLoadingView do nothing when that layout lacks it.
 */
package com.IxmeRex.sdk_android.dialogs.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.IxmeRex.sdk_android.R;

public class CustomDialog extends Dialog {

    public CustomDialog(Context context) {
        super(context);
    }

    public void hideLoadingView() {
        RelativeLayout rl = findViewById(R.id.loadingView);
        if (rl != null) rl.setVisibility(View.GONE);
    }

    /**
     * Subclasses call super.onCreate before setContentView, which keeps requestWindowFeature ahead
     * of any content, as Android requires.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Remove the title bar from the custom dialog
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void showLoadingView() {
        RelativeLayout rl = findViewById(R.id.loadingView);
        if (rl != null) rl.setVisibility(View.VISIBLE);
    }
}
